package com.nd.dianjin.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 下载进度类对话框
 */
public class AppDownloader$DownloadProgressDailog extends AlertDialog
{        
	private AppDownloader downloader;
	private ProgressBar progressBar;
    private TextView percentText;
    private TextView sizeText;
    public static final int KILOBYTE = 1024;		
    public static final int MEGABYTE = 1024 * 1024;
    private int unit = KILOBYTE;
    private double maxSize;
    private double receivedSize;
    
	public AppDownloader$DownloadProgressDailog(AppDownloader downloader,Context context) 
    {
        super(context);
        this.downloader = downloader;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {        	
    	switch(keyCode) 
    	{ 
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
    	RelativeLayout layout = new RelativeLayout(downloader.context); 		            
    	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setLayoutParams(layoutParams);

        progressBar = new ProgressBar(downloader.context, null, android.R.attr.progressBarStyleHorizontal);  
        progressBar.setProgress(0);				       
        progressBar.setId(10006);
        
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
        percentText.setId(10008);
        RelativeLayout.LayoutParams percentTextParams = new RelativeLayout.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        percentText.setLayoutParams(percentTextParams);
        percentTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        percentTextParams.addRule(RelativeLayout.ALIGN_BASELINE, progressBar.getId());
        textlayout.addView(percentText);
        
        sizeText = new TextView(downloader.context);
        sizeText.setId(10007);
        RelativeLayout.LayoutParams sizeTextParams = new RelativeLayout.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        sizeTextParams.addRule(RelativeLayout.BELOW, percentText.getId());
        sizeTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int sizeTextMarginTop = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, downloader.context.getResources().getDisplayMetrics());
        sizeTextParams.setMargins(0, sizeTextMarginTop, 0, 0);
        sizeText.setLayoutParams(sizeTextParams);
        textlayout.addView(sizeText);
        
        layout.addView(textlayout);
        setView(layout);            

        super.onCreate(savedInstanceState);
    }
    
    //设定最大值
    public void setProgressMax(double maxSize) 
    {        	
        unit = maxSize > 1 * MEGABYTE ? MEGABYTE : KILOBYTE;
        this.maxSize = (maxSize / unit);
    }
 
    //更新进度步长值    
    public void setReceivedSize(double receivedSize) 
    {   	    	
        this.receivedSize = receivedSize / unit;  
        double rate = this.receivedSize / this.maxSize;
        progressBar.setProgress((int) (100 * rate));
        String k = unit == KILOBYTE ? "K" : "M";
        String size = new DecimalFormat("#0.00").format(this.receivedSize)  + k +"/"+ new DecimalFormat("#0.00").format(this.maxSize) + k;
        sizeText.setText(size);
        percentText.setText(NumberFormat.getPercentInstance().format(rate));           
    }
}
