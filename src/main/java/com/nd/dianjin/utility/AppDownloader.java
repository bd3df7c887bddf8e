/*
 * Downloads one file from a URL into a "dianjin" folder on external storage while a progress
 * dialog is shown, then opens the saved file with the package-archive MIME type. onPreExecute
 * builds the dialog. doInBackground streams the bytes and publishes running totals, which
 * onProgressUpdate passes to the dialog. onPostExecute starts the install view unless the
 * cancelled flag is set. That flag is shared by the worker loop, the dialog's button, dismiss
 * listener and key handler, and the catch block. The dialog lives in a static field, so each new
 * download replaces the reference that older tasks use.
 */
package com.nd.dianjin.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.dianjin.r.DianjianConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class AppDownloader extends AsyncTask<String, Integer, Boolean>
{
	private String fileName;
	/**
	 * Evaluated once per instance. fileName is resolved inside this folder both when writing the
	 * file and when building the install URI.
	 */
	private final String downloadDir = Environment.getExternalStorageDirectory().toString() + "/dianjin/";
	private HttpURLConnection connection;
	public static DownloadProgressDailog progressDialog;
	Context context;
	/**
	 * Set on the UI thread and read by the download loop. Once true, it stops reading and prevents
	 * the install step.
	 */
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
		
		progressDialog = new DownloadProgressDailog(this, context);
        progressDialog.setIcon(0);
        progressDialog.setTitle(fileName);
        // Pressing this button closes the dialog, so the dismiss listener below also runs.
        progressDialog.setButton("取消", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				cancelled = true;
			} 
        });
        // Every dismissal path marks the task cancelled, so closing the dialog stops the download
        // loop.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog)
			{
				cancelled = true;
				
			}
		});
        // The back key does not close the dialog; onKeyDown handles it by setting the flag
        // instead.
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
			// Sends the total length so the dialog can choose kilobytes or megabytes.
			// HttpURLConnection reports -1 when the server gives no length.
			progressDialog.setProgressMax(connection.getContentLength());//下载文件总大小
			
			InputStream input = connection.getInputStream();				
			File PathFile = new File(downloadDir);
			if (!PathFile.exists()) {
				// mkdir creates only the last directory level of downloadDir.
				PathFile.mkdir();
			}
			File file = new File(PathFile, fileName); 
			FileOutputStream output = new FileOutputStream(file);    
			
			byte[] buffer = new byte[8192];
			int count = 0,offset = 0;
			// The flag is checked before each read, so a cancel takes effect within one 8192-byte
			// buffer. offset is cumulative; for example, reads of 8192 and 500 bytes publish 8192
			// and then 8692.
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
			// Any failure, such as a bad URL or an I/O error, is handled like a cancel, so no
			// install is started.
			cancelled = true;
		}
		// Mirrors the flag; onPostExecute reads the field, not this result.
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
		// Only a download that was neither cancelled nor failed reaches the install intent.
		if(cancelled) return;
		
		File file = new File(downloadDir + fileName);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
		intent.setAction(Intent.ACTION_VIEW);
		// The Android package-archive MIME type routes the saved file to the system installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}	

	/**
	 * 下载进度类对话框
	 */
	public static class DownloadProgressDailog extends AlertDialog
	{        
		/**
		 * Owning task: the key handler writes its cancelled flag, and onCreate builds its views
		 * from its context.
		 */
		private AppDownloader downloader;
		private ProgressBar progressBar;
	    private TextView percentText;
	    private TextView sizeText;
	    public static final int KILOBYTE = 1024;		
	    public static final int MEGABYTE = 1024 * 1024;
	    /**
	     * Chosen by setProgressMax; maxSize and receivedSize are both stored in this unit, not in
	     * bytes.
	     */
	    private int unit = KILOBYTE;
	    private double maxSize;
	    private double receivedSize;
    
		public DownloadProgressDailog(AppDownloader downloader,Context context) 
	    {
	        super(context);
	        this.downloader = downloader;
	    }

	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) 
	    {        	
	    	switch(keyCode) 
	    	{ 
	            // Back, search and home mark the download cancelled, and the event still goes to
	            // super for default handling.
	            case KeyEvent.KEYCODE_BACK: 
	            case KeyEvent.KEYCODE_SEARCH: 
	            case KeyEvent.KEYCODE_HOME: 
	            {
	            	downloader.cancelled = true;
	            	break; 
	            } 
	        }      	
	    	return super.onKeyDown(keyCode, event);
	    }
    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) 
	    {            
	    	// The layout is built in code. IDs from DianjianConst let the RelativeLayout rules
	    	// refer to views by getId().
	    	RelativeLayout layout = new RelativeLayout(downloader.context); 		            
	    	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	        layout.setLayoutParams(layoutParams);

	        progressBar = new ProgressBar(downloader.context, null, android.R.attr.progressBarStyleHorizontal);  
	        progressBar.setProgress(0);				       
	        progressBar.setId(DianjianConst.APP_DOWNLOAD_PROGRESS_ID);
        
	        // Dip values are converted to pixels using the current display density; for example,
	        // 60dp at density 2.0 gives 120px.
	        int left = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.7F, downloader.context.getResources().getDisplayMetrics());
	        int top = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, downloader.context.getResources().getDisplayMetrics());
	        int right = left;
	        int bottom = top;
	        int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 266.7F, downloader.context.getResources().getDisplayMetrics());
	        int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, downloader.context.getResources().getDisplayMetrics());
	        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(new LinearLayout.LayoutParams(width, height));
	        progressBarParams.setMargins(left, top, right, bottom);
	        progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	        progressBar.setLayoutParams(progressBarParams);
        
	        layout.addView(progressBar);

	        RelativeLayout textlayout = new RelativeLayout(downloader.context); 		            
	    	RelativeLayout.LayoutParams textlayoutParams = new RelativeLayout.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
	    	textlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	        textlayout.setLayoutParams(textlayoutParams);
        
	        percentText = new TextView(downloader.context);
	        percentText.setId(DianjianConst.APP_DOWNLOAD_PROGRESS_PERCENTAGE_ID);
	        RelativeLayout.LayoutParams percentTextParams = new RelativeLayout.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	        percentText.setLayoutParams(percentTextParams);
	        percentTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	        percentTextParams.addRule(RelativeLayout.ALIGN_BASELINE, progressBar.getId());
	        textlayout.addView(percentText);
        
	        sizeText = new TextView(downloader.context);
	        sizeText.setId(DianjianConst.APP_DOWNLOAD_FILE_SIZE_ID);
	        RelativeLayout.LayoutParams sizeTextParams = new RelativeLayout.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
	        sizeTextParams.addRule(RelativeLayout.BELOW, percentText.getId());
	        sizeTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
	        int sizeTextMarginTop = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, downloader.context.getResources().getDisplayMetrics());
	        sizeTextParams.setMargins(0, sizeTextMarginTop, 0, 0);
	        sizeText.setLayoutParams(sizeTextParams);
	        textlayout.addView(sizeText);
        
	        layout.addView(textlayout);
	        // Must come before super.onCreate, because AlertDialog installs its content, including
	        // this custom view, in onCreate.
	        setView(layout);            

	        super.onCreate(savedInstanceState);
	    }
    
	    //设定最大值
	    public void setProgressMax(double maxSize) 
	    {        	
	        // Totals over 1 MB are shown in megabytes, others in kilobytes. For example, 3,145,728
	        // bytes gives unit MEGABYTE and maxSize 3.0.
	        unit = maxSize > 1 * MEGABYTE ? MEGABYTE : KILOBYTE;
	        this.maxSize = (maxSize / unit);
	    }
 
	    //更新进度步长值    
	    public void setReceivedSize(double receivedSize) 
	    {   	    	
	        // Worked example with maxSize 3.0 MB: 1,572,864 bytes gives receivedSize 1.5 and rate
	        // 0.5, so the bar shows 50, sizeText shows "1.50M/3.00M" and percentText shows a
	        // locale-formatted 50%.
	        this.receivedSize = receivedSize / unit;  
	        double rate = this.receivedSize / this.maxSize;
	        // The bar keeps ProgressBar's default maximum of 100, so the rate is scaled to a whole
	        // percent.
	        progressBar.setProgress((int) (100 * rate));
	        String k = unit == KILOBYTE ? "K" : "M";
	        String size = new DecimalFormat("#0.00").format(this.receivedSize)  + k +"/"+ new DecimalFormat("#0.00").format(this.maxSize) + k;
	        sizeText.setText(size);
	        percentText.setText(NumberFormat.getPercentInstance().format(rate));           
	    }
	}
}
