/*
 * Stand-in for the offer-wall server, an ad service that is not rebuilt here. A small HTTP server
 * on this machine's loopback address that speaks the SDK's wire protocol for acts 1 to 6 from the
 * apps in apps.json beside it, and serves their icons and downloads. Used by the tests and the
 * README's start command.
 */
package offerwall;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfferWallServer {
    private final HttpServer server;
    private final KeyPair keys;
    private final JSONArray apps;
    private final Map<String, byte[]> sessions = new HashMap<>();
    private final Set<Integer> installed = new HashSet<>();
    private final Set<String> rewarded = new HashSet<>();
    private float balance;
    /** "act/code" of every answer, in order. */
    public final List<String> answers = new ArrayList<>();

    public OfferWallServer(float balance) throws Exception {
        this.balance = balance;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        apps = new JSONArray(new String(read(OfferWallServer.class.getResourceAsStream("apps.json")), "UTF-8"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String address() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] out;
            if (path.startsWith("/icon/")) {
                out = read(OfferWallServer.class.getResourceAsStream("/res/drawable/dianjin_logo.png"));
            } else if (path.startsWith("/download/")) {
                out = new byte[app("app_id", Integer.parseInt(path.substring(10))).getInt("app_size")];
            } else {
                out = answer(new DataInputStream(exchange.getRequestBody()));
            }
            exchange.getResponseHeaders().set("Connection", "close");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.getResponseHeaders().set("Connection", "close");
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        }
        exchange.close();
    }

    /** Request: version short, encryption byte, act short, body length int, session id, 23 bytes, body. */
    private byte[] answer(DataInputStream in) throws Exception {
        in.readShort();
        in.readByte();
        short act = in.readShort();
        byte[] body = new byte[in.readInt()];
        byte[] sessionId = new byte[32];
        in.readFully(sessionId);
        in.readFully(new byte[23]);
        in.readFully(body);
        if (act == 1) {
            return session(new JSONObject(new String(body, "UTF-8")));
        }
        byte[] key = sessions.get(new String(sessionId, "UTF-8"));
        if (key == null) {
            return reply(act, 2, "");
        }
        Cipher des = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(key, 0, 8));
        JSONObject req = new JSONObject(new String(des.doFinal(Base64.getDecoder().decode(body)), "UTF-8"));
        switch (act) {
            case 2: {
                int start = req.getInt("start");
                JSONArray list = new JSONArray();
                for (int i = start; i < Math.min(apps.length(), start + req.getInt("len")); i++) {
                    JSONObject app = new JSONObject(apps.getJSONObject(i).toString());
                    app.put("app_icon", address() + "icon/" + app.getInt("app_id"));
                    app.put("app_package", address() + "download/" + app.getInt("app_id"));
                    list.put(app);
                }
                return reply(act, 0, new JSONObject().put("count", apps.length()).put("sort", 0).put("list", list).toString());
            }
            case 3:
                return reply(act, installed.add(req.getInt("app_id")) ? 0 : 3000, "");
            case 4: {
                JSONObject app = app("app_key", req.getString("key"));
                if (app == null) {
                    return reply(act, 4001, "");
                }
                if (!rewarded.add(req.getString("key"))) {
                    return reply(act, 4000, "");
                }
                balance += (float) app.getDouble("app_money");
                return reply(act, 0, "");
            }
            case 5:
                return reply(act, 0, new JSONObject().put("balance", String.valueOf(balance)).toString());
            case 6: {
                float amount = (float) req.getDouble("amount");
                if (amount > balance) {
                    return reply(act, 6002, "");
                }
                balance -= amount;
                return reply(act, 0, new JSONObject().put("action", String.valueOf(req.getInt("action"))).toString());
            }
            default:
                return reply(act, 3, "");
        }
    }

    /** Act 1: a body signed with another public key gets this server's modulus (1001), else a session. */
    private byte[] session(JSONObject req) throws Exception {
        String modulus = ((RSAPublicKey) keys.getPublic()).getModulus().toString(16);
        if (!modulus.equalsIgnoreCase(req.optString("publickey"))) {
            return reply(1, 1001, new JSONObject().put("publickey", modulus).toString());
        }
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, rsa.doFinal(Base64.getDecoder().decode(req.getString("sign"))));
        return reply(1, 0, new JSONObject().put("sessionid", id).toString());
    }

    /** Answer: version short, encryption byte (0), act short, error code int, body length int, body. */
    private byte[] reply(int act, int code, String body) throws Exception {
        answers.add(act + "/" + code);
        byte[] data = body.getBytes("UTF-8");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(1);
        out.writeByte(0);
        out.writeShort(act);
        out.writeInt(code);
        out.writeInt(data.length);
        out.write(data);
        return bytes.toByteArray();
    }

    private JSONObject app(String field, Object value) throws Exception {
        for (int i = 0; i < apps.length(); i++) {
            if (String.valueOf(value).equals(apps.getJSONObject(i).optString(field))) {
                return apps.getJSONObject(i);
            }
        }
        return null;
    }

    private static byte[] read(InputStream in) throws Exception {
        byte[] data = in.readAllBytes();
        in.close();
        return data;
    }
}
