/*
 * Runs one HTTP request off the UI thread and turns the JSON reply into a string handed to
 * ReadDataCallBack. onPreExecute checks connectivity. doInBackground sends a GET or POST built
 * from the constructor's URL and parameters, not from execute arguments. onPostExecute decodes the
 * reply and calls the callback once, with either data or a status word: "OK", "errorSystem",
 * "errorException" or "netError".
 */
package com.evneto.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class ReadDataTask extends AsyncTask<String, Void, String> {
	private Context mContext=null;
	private String url=null;
	private List<? extends NameValuePair> list= null;
	private ReadDataCallBack callback = null;
	private Boolean mIsGet=true;
	private Boolean mNetConnect=true;
	private Boolean mBackAllMessage=false;
	public ReadDataTask(Context mContext,String url,List<? extends NameValuePair> list,ReadDataCallBack jsonCallback,Boolean isGet) {
		this.mContext=mContext;
		this.url=url;
		this.list=list;
		this.callback=jsonCallback;
		this.mIsGet=isGet;
	}
	
	/**
	 * 设置是否返回整个数据对象
	 * @param flag
	 */
	public void onSetBackAllMessage(Boolean flag){
		mBackAllMessage=flag;
	}
	
	@Override
	protected String doInBackground(String... params) {
		// The "errer" sentinel is kept when the network is down or the request throws, and
		// onPostExecute maps it to "netError".
		String srcStr="errer";
		if(mNetConnect){
			try {
				if(mIsGet){
					srcStr= HttpRequest.executeHttpRequestWithRetry(HttpRequest.createHttpGet(url, list));
				}else{
					srcStr= HttpRequest.executeHttpRequestWithRetry(HttpRequest.createHttpPost(url, list));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return srcStr;
	}
	
	@Override
	protected void onPostExecute(String result) {
	    super.onPostExecute(result);
        if(!result.contentEquals("errer")){
        	try {
				JSONObject ret = new JSONObject(result);
				String flag=ret.getString("codeType");
				String str=ret.getString("errorMessage");
				if (flag.contentEquals("0")) {
					String back=ret.getString("results");
				    if(null!=back&&!back.equals("null")&&back.length()>0){
				    	// After onSetBackAllMessage(true), the caller gets the whole raw reply
				    	// instead of just the results field.
				    	if(mBackAllMessage){
				    		callback.setResult(result);
				    	}else{
				    		callback.setResult(back);
				    	}
				    }else{
				    	// A success reply whose results field is empty or "null" still reports
				    	// "OK".
				    	callback.setResult("OK");
				    }
				} else {
					if(!TextUtils.isEmpty(str)&&!str.equals("null")&&!str.equals("谢谢参与")){
					Toast.makeText(mContext,str, Toast.LENGTH_SHORT).show();
					}
					callback.setResult("errorSystem");
				}
			} catch (Exception e) {
				// A reply that is not JSON, or that lacks the codeType, errorMessage or results
				// key, lands here.
				callback.setResult("errorException");
			}
        }else{
        	 Toast.makeText(mContext,"连接服务出错。请检查网络，重新登录。", Toast.LENGTH_SHORT).show();
        	 callback.setResult("netError");
        }
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mNetConnect=true;
		// Runs on the UI thread before the request; with a null context the check is skipped and
		// the request is attempted.
		if(null!=mContext&&!NetMethod.isNetworkConnected(mContext)){
			mNetConnect=false;
		}
	}
	
	public interface ReadDataCallBack {
		void setResult(String result);
	}
}
