package com.nd.dianjin;

import android.widget.Toast;

import com.nd.dianjin.webservice.WebServiceListener;

/**
 * Shows the outcome of a consume request as a short toast on the owner's demo context.
 */
final class ConsumeResultListener extends WebServiceListener<Integer> {
    private ConsumeClickListener owner;

    ConsumeResultListener(ConsumeClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(int errcode, Integer consumeActionId) {
        // The payload is an Integer or null; null only prints as "null" in the success toast.
        // Codes 6001 to 6006 each get a fixed message; any other nonzero code is shown with its
        // number so new codes stay visible.
        switch (errcode) {
            case DianJinPlatform.DIANJIN_SUCCESS:
                Toast.makeText(owner.demo, "消费成功消费动作号为:" + consumeActionId, Toast.LENGTH_SHORT)
                        .show();
                break;
            case DianJinPlatform.DIANJIN_ERROR_REQUES_CONSUNE:
                Toast.makeText(owner.demo, "支付请求失败", Toast.LENGTH_SHORT).show();
                break;
            case DianJinPlatform.DIANJIN_ERROR_BALANCE_NO_ENOUGH:
                Toast.makeText(owner.demo, "余额不足", Toast.LENGTH_SHORT).show();
                break;
            case DianJinPlatform.DIANJIN_ERROR_ACCOUNT_NO_EXIST:
                Toast.makeText(owner.demo, "账号不存在", Toast.LENGTH_SHORT).show();
                break;
            case DianJinPlatform.DIANJIN_ERROR_ORDER_SERIAL_REPEAT:
                Toast.makeText(owner.demo, "订单号重复", Toast.LENGTH_SHORT).show();
                break;
            case DianJinPlatform.DIANJIN_ERROR_BEYOND_LARGEST_AMOUNT:
                Toast.makeText(owner.demo, "一次性交易金额超过最大限定金额", Toast.LENGTH_SHORT).show();
                break;
            case DianJinPlatform.DIANJIN_RETURN_CONSUME_ID_NO_EXIST:
                Toast.makeText(owner.demo, "不存在该类型的消费动作ID", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(owner.demo, "未知错误，错误码为:" + errcode, Toast.LENGTH_SHORT).show();
        }
    }
}
