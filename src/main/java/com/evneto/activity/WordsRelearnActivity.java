/*
 * Shows one word passed in through the launching Intent: its headword, two pronunciation labels
 * with play buttons, and a list that puts the explanation row above the word's example sentences.
 * onCreate binds the views, wires listeners, creates the audio player and adapter, then reads the
 * extras and fills the two lists. The inner adapter reads those lists straight from the activity's
 * fields and treats them as one sequence, explanation rows first and sentence rows after. The
 * pronunciation buttons stream audio through BPlayer, and the bottom center text and the back
 * arrow close the screen.
 */
package com.evneto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.bean.Sentence;
import com.evneto.bean.WordsBean;
import com.evneto.util.BPlayer;
import com.evneto.util.BeiKaoConstants;

import java.util.ArrayList;
import java.util.List;

public class WordsRelearnActivity extends BaseActivity implements View.OnClickListener{
     ImageView topBackTv;
     TextView topCenterTv;
     TextView topRightTv;
     
     TextView btmLeftTv;
     TextView btmRightTv;
     TextView btmCenterTv;
     
     TextView tvWordTitle;
     TextView tvWordPrnA;
     TextView tvWordPrnE;
     ImageButton imgbtWordPrnA;
     ImageButton imgbtWordPrnE;   

     ListView ltvWordsExplain;
     /**
      * Explanation strings, shown as the top rows of the list; updateData puts exactly one entry
      * here.
      */
     List<String> ltvData1;
     /**
      * Example sentences, shown after the explanation rows; updateData replaces this with whatever
      * the word bean's getSentences returns.
      */
     List<Sentence> ltvData2;
     
     LtvAdapter wordsAdapter; 
     WordsBean curword=null;
     RelativeLayout wrodspromt_btmmenu;
     Intent  idata;
     private Context mContext;
  
     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);    
          setContentView(R.layout.activity_wordspromt);
          mContext = this;

          addActivity(this);
          idata=getIntent();
      
          // Order matters: initData attaches listeners to views that initViews looks up, and
          // updateData below calls notifyDataSetChanged on the adapter that initData creates.
          initViews();  
          initData();
        
          // Any exception here is swallowed, for example a NullPointerException when the "fromrpt"
          // extra is absent; curword is assigned before that check, so it keeps the bean and
          // updateData still runs.
          try{
        	 curword = (WordsBean)idata.getSerializableExtra("wordbean");
             // A value of "2" hides the whole bottom menu layout.
             if((idata.getStringExtra("fromrpt")).equals("2")){
               wrodspromt_btmmenu.setVisibility(View.GONE);
             }
          }catch(Exception e){}
          updateData(-2,curword);   
          
     }    
     
     private void initViews(){   	  
          topBackTv=(ImageView) findViewById(R.id.wordspromt_top_back);
          topCenterTv=(TextView) findViewById(R.id.wordspromt_top_center);
          topCenterTv.setVisibility(View.INVISIBLE);
          
          topRightTv=(TextView) findViewById(R.id.wordspromt_top_right);
          topRightTv.setVisibility(View.INVISIBLE); 
          
          btmLeftTv =(TextView) findViewById(R.id.wordspromt_btm_left);  
          btmLeftTv.setVisibility(View.INVISIBLE);
          
          btmRightTv=(TextView) findViewById(R.id.wordspromt_btm_right);
          btmRightTv.setVisibility(View.INVISIBLE); 
          
          btmCenterTv=(TextView) findViewById(R.id.wordspromt_btm_center);
          btmCenterTv.setVisibility(View.VISIBLE);    
                   
          tvWordTitle=(TextView)findViewById(R.id.wordspromt_title);
          tvWordPrnA=(TextView)findViewById(R.id.wordspromt_prn_a_txt);
          tvWordPrnE=(TextView)findViewById(R.id.wordspromt_prn_e_txt);
       
          imgbtWordPrnA=(ImageButton)findViewById(R.id.wordspromt_prn_a_ibt);
          imgbtWordPrnE=(ImageButton)findViewById(R.id.wordspromt_prn_e_ibt); 
          ltvWordsExplain=(ListView)findViewById(R.id.wordspromt_explain_ltv); 
          
          wrodspromt_btmmenu=(RelativeLayout)findViewById(R.id.wrodspromt_btmmenu);
     }
     
     /**
      * Only pos == -2 with a non-null word changes anything; every other call is a no-op, so a
      * missing "wordbean" extra leaves the screen unfilled.
      */
     private void updateData(int pos,WordsBean tmpword){
      if (pos==-2){
        if(tmpword!=null){
          btmCenterTv.setText("继续");	 
          btmLeftTv.setText("");
          btmRightTv.setText("");
               
          if(ltvData1==null){
            ltvData1=new ArrayList<String>();
          }
                   
          if(ltvData2==null ){
                 ltvData2=new ArrayList<Sentence>();	 
          }
                    
          // Clearing first keeps repeated calls from stacking old explanations onto new ones.
          ltvData1.clear();
          ltvData2.clear();
          
          // Example: an explanation of "n. apple" becomes the single row at position 0, and three
          // sentences become positions 1 to 3.
          ltvData1.add(tmpword.getExplain());
          ltvData2=tmpword.getSentences();
          wordsAdapter.notifyDataSetChanged();
          tvWordTitle.setText(tmpword.getWord());
          // The pronunciation labels are fixed texts and are not read from the bean.
          tvWordPrnA.setText("美");
          tvWordPrnE.setText("英");
        }  
      }
    }
     
     private void initData()
    {    
          topBackTv.setOnClickListener(this);  
          imgbtWordPrnA.setOnClickListener(this); 
          imgbtWordPrnE.setOnClickListener(this);         
          btmCenterTv.setOnClickListener(this);
          // The player created here is released in onDestroy, so onDestroy assumes initData has
          // run.
          audioPlayer = new BPlayer(mContext);          
          wordsAdapter=new LtvAdapter(this);         
          ltvWordsExplain.setAdapter(wordsAdapter);
     }

     @Override
     protected void onDestroy() {
          audioPlayer.release();
          super.onDestroy();
     }
     
     @Override
     public void onClick(View v) {
          switch (v.getId()) {
             // Button A plays the bean's getUkAudioUrl and button E plays getEnAudioUrl; both are
             // ignored when no word was loaded.
             case R.id.wordspromt_prn_a_ibt:
                  if(curword!=null){
                    playAudio(curword.getUkAudioUrl(),1);
                  }
            	 break;	 
             case R.id.wordspromt_prn_e_ibt:
            	 if(curword!=null){
            	   playAudio(curword.getEnAudioUrl(),2);
                 }
            	 break;	 
             case R.id.wordspromt_btm_center:
            	  finish();
            	 break;
             case R.id.wordspromt_top_back:
                  finish();
                  break;
          }
 
     }
    
    private BPlayer audioPlayer;  
    private String audioUrl;
    
    /**
     * Builds the URL by dropping the first character of the stored path and appending the rest to
     * Media_URL, so "/a.mp3" becomes Media_URL + "a.mp3"; flags 1 and 2 behave the same, and any
     * other flag plays nothing.
     */
    private void playAudio(String url,int flag){    	
    	if(flag==1){
          audioUrl=BeiKaoConstants.Media_URL+url.substring(1);
          audioPlayer.playUrl(audioUrl);
    	}else{
          if(flag==2){
        	audioUrl=BeiKaoConstants.Media_URL+url.substring(1);
            audioPlayer.playUrl(audioUrl);
          }  
    	}
    }
    
    /**
     * Reads ltvData1 and ltvData2 from the enclosing activity rather than holding its own copies.
     */
    private class LtvAdapter extends BaseAdapter{   
     private int data1Size=0;
     private int data2Size=0;
     private Context mContext;
     private LayoutInflater  inflater;  
     
     public LtvAdapter(Context c){
      mContext=c;
      inflater=LayoutInflater.from(mContext);    
      data1Size=(ltvData1==null)?0:ltvData1.size();
      data2Size=(ltvData2==null)?0:ltvData2.size();
     }
      
    @Override
    public int getCount() {
     // The sizes are refreshed on every count because getItem and getView split positions using
     // these cached values. With 1 explanation and 3 sentences the count is 4, and position 2 maps
     // to sentence index 1.
     data1Size=(ltvData1==null)?0:ltvData1.size();
     data2Size=(ltvData2==null)?0:ltvData2.size();
     return data1Size+data2Size;      
    }
    @Override
    public Object getItem(int position) {   
     // When ltvData2 is null, a position past the explanations returns the position itself, boxed
     // as an Integer.
     return (position<data1Size)?
           ltvData1.get(position):((ltvData2!=null)?
         ltvData2.get(position-data1Size):position);
    }
   
    @Override
    public long getItemId(int id) {                 
     return id;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
     
     // Positions beyond both lists yield a null view.
     return (position<data1Size)?
       getEplView(position, convertView, parent):
       ((ltvData2!=null&& position<(data1Size+data2Size))?
         getStcView(position, convertView, parent):null);
    }
    
    private View getStcView(int position, View convertView, ViewGroup parent){
          // A fresh row is inflated on every call instead of reusing convertView, so each row is
          // built from scratch.
          StcHolder holder= new StcHolder();
          convertView=inflater.inflate(R.layout.wordspromt_sentenceltv_item, null);
          holder.btRead=(ImageButton)convertView.findViewById(R.id.wordspromt_stc_read);
          holder.tvSentc=(TextView)convertView.findViewById(R.id.wordspromt_stc_exp);
          holder.tvFrom=(TextView)convertView.findViewById(R.id.wordspromt_stc_from);
          holder.tvTransfer=(TextView)convertView.findViewById(R.id.wordspromt_stc_transfer);
          convertView.setTag(holder); 
          // Any failure while reading the sentence fields blanks all three texts instead of
          // leaving stale values.
          try{
          String strStc=ltvData2.get(position-data1Size).getSent();
          String strTrans=ltvData2.get(position-data1Size).getTranslation();
          // The source gets a small-font label, which is rendered through Html.fromHtml.
          String from = "<font><small>句子来源:</small></font>"+ltvData2.get(position-data1Size).getSource();
          holder.tvSentc.setText(strStc);
          holder.tvTransfer.setText(strTrans);
          holder.tvFrom.setText(Html.fromHtml(from));
          }catch(Exception e){
           holder.tvSentc.setText("");
           holder.tvTransfer.setText("");
           holder.tvFrom.setText("");
          }
          
          
    	return convertView;
    }

     private View getEplView(int position, View convertView, ViewGroup parent){
     EplHolder holder= new EplHolder();
     convertView=inflater.inflate(R.layout.wordspromt_explainltv_item, null);
     holder.tvExplain=(TextView)convertView.findViewById(R.id.wordspromt_explain_content);
     holder.tvType=(TextView)convertView.findViewById(R.id.wordspromt_explain_type);  
     holder.dividerLine=(View)convertView.findViewById(R.id.wordspromt_explain_btm_divider);
     // The divider appears only under the last explanation row, separating the explanations from
     // the sentences.
     if (position==(data1Size-1)){
       holder.dividerLine.setVisibility(View.VISIBLE);
     }else{
       holder.dividerLine.setVisibility(View.GONE);
     }
     try{
    	 String type="";
    	 String strWords="";
    	 try{
    	   // split the explanation into the part of speech (up to the first '.') and the meaning
    	   strWords=ltvData1.get(position);
    	   // With "n. apple" the type is "n." and the meaning is " apple"; with no '.', indexOf
    	   // returns -1, so the type is empty and the meaning is the whole string.
    	   type=strWords.substring(0,strWords.indexOf(".")+1);
    	   strWords=strWords.substring(strWords.indexOf(".")+1,strWords.length());
    	 }catch(Exception e){
    	 }    	 
    	 holder.tvExplain.setText(strWords);
    	 holder.tvType.setText(type);
     }catch(Exception e){
     }
     return convertView;
    }
    
    @Override    
    public void notifyDataSetChanged(){
      // Only delegates to BaseAdapter, which makes the ListView call getCount again and pick up
      // the new sizes.
      super.notifyDataSetChanged();
    } 
   
     //Holder类
     private class EplHolder{
       TextView tvExplain;
       TextView tvType;
       View dividerLine;
     }
    
    //Holder类
     private class StcHolder{
       ImageButton btRead;
       TextView tvSentc;
       TextView tvTransfer;
       TextView tvFrom;
     }

    }


}
