package com.nd.dianjin.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppDownloader extends AsyncTask<String, Integer, Boolean>
{
	private String fileName;
	private final String downloadDir = Environment.getExternalStorageDirectory().toString() + "/dianjin/";
	private HttpURLConnection connection;
	public static AppDownloader$DownloadProgressDailog progressDialog;
	Context context;
	boolean cancelled = false;
	
    public AppDownloader(Context context,String fileName) 
    {
		super();
		this.context = context;
		this.fileName = fileName;
	}

	@Override
    protected void onPreExecute() 
    {
		super.onPreExecute();	
		
		progressDialog = new AppDownloader$DownloadProgressDailog(this, context);
        progressDialog.setIcon(0);
        progressDialog.setTitle(fileName);
        progressDialog.setButton("取消", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				cancelled = true;
			} 
        });
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog)
			{
				cancelled = true;
				
			}
		});
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
	
	@Override
	protected Boolean doInBackground(String... urls) 
	{
		try
		{
			URL url = new URL(urls[0]);	    
			connection = (HttpURLConnection)url.openConnection();						
			progressDialog.setProgressMax(connection.getContentLength());//下载文件总大小
			
			InputStream input = connection.getInputStream();				
			File PathFile = new File(downloadDir);
			if (!PathFile.exists()) {
				PathFile.mkdir();
			}
			File file = new File(PathFile, fileName); 
			FileOutputStream output = new FileOutputStream(file);    
			
			byte[] buffer = new byte[8192];
			int count = 0,offset = 0;
			while( !cancelled && (count = input.read(buffer)) != -1 )
			{
				output.write(buffer,0,count);
				offset += count;   	
				publishProgress(offset);   //更新progressDialog样式
			}
			input.close();
			output.close();
		}
		catch(Exception ex)
		{
			cancelled = true;
		}
		return cancelled;		
	}
	
	@Override	
	protected void onProgressUpdate(Integer... progress) //更新progressDialog样式
	{
		progressDialog.setReceivedSize(progress[0]);
    }
	
	@Override
	protected void onPostExecute(Boolean result) 
	{
		progressDialog.dismiss();
		if(cancelled) return;
		
		File file = new File(downloadDir + fileName);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}	
}
