/*
 * Downloads one feed in the background, lists its items and opens a detail screen for a tapped
 * item. onCreate reads the feed URL and title from the starting Intent and runs a
 * LongTimeConsumingOperation. Its onPreExecute shows a wait dialog, its worker calls loadFeed to
 * fill rssListItem, and its onPostExecute hides the dialog and then either binds rssListItem to
 * the list or shows an error. Row taps read rssListItem by position, so they depend on that load
 * having finished.
 */
package com.belromex.hivatlas.rssfeed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.belromex.hivatlas.main.HivAtlas;
import com.belromex.hivatlas.main.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MessageList extends Activity implements OnItemClickListener {

	private ListView lvList;
	/**
	 * Taken from the "feedurl" and "feedTitle" extras, and null if an extra is absent.
	 */
	private String feedURL = null,feedtitle=null;
	/**
	 * Written on the worker thread by loadFeed and read on the UI thread once onPostExecute binds
	 * it.
	 */
	private ArrayList<RssItem> rssListItem;
	private List<Message> messages;
    private RssListViewAdapter rssAdapter;
    private TextView headertv,tvDate;
    private ImageButton ibtnHome;
    private LongTimeConsumingOperation task;
    
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// The pattern gives a short month name and a two-digit day, then a comma and a four-digit
    	// year with no space after the comma.
    	java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("MMM dd,yyyy");
       	String currentDateTime = df.format(Calendar.getInstance().getTime());
		tvDate.setText(currentDateTime);
    	
    }
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.list_rss);
			
		lvList = (ListView) findViewById(R.id.rss_list);
		headertv=(TextView)findViewById(R.id.tv_title);
		tvDate=(TextView)findViewById(R.id.date);
		ibtnHome=(ImageButton)findViewById(R.id.btn_Home_list);
		
		
		Intent getIntent = getIntent();
		feedURL = getIntent.getStringExtra("feedurl");
		 feedtitle= getIntent.getStringExtra("feedTitle");
		task = new LongTimeConsumingOperation();
		// The empty argument is ignored because doInBackground reads the feedURL field. execute
		// calls onPreExecute before it returns, so task.dialog is set from this point on.
		task.execute("");
		headertv.setText(feedtitle);
		lvList.setOnItemClickListener(this);
		ibtnHome.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {

				Intent intent = new Intent(MessageList.this,HivAtlas.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
			}
		});
		  lvList.setOnItemLongClickListener(new OnItemLongClickListener()
	       {

			// Returning false reports the long press as not handled.
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				return false;
			}
		});    
	    
	}
	    /**
	     * Load RSS feed from the URL taken from the Intent
	     */
	    private void loadFeed(String feedURL) {
	        // Runs on the AsyncTask's worker thread. Any Throwable is logged here and rethrown, so
	        // the caller reports the failure.
	        try {
	            BaseFeedParser parser = new BaseFeedParser(feedURL);
	            messages = parser.parse();
	            rssListItem = new ArrayList<RssItem>();

	            // If getLink() returns null, the inner try throws NullPointerException before add
	            // and catches it. That item is left out and the rest still load.
	            for (Message msg : messages) {
	                final RssItem rssItem = new RssItem();
	                try {
	                	
	                	rssItem.setTitle(msg.getTitle());
	                	rssItem.setDescription(msg.getDescription());
	                	rssItem.setLink(msg.getLink().toString());
	                	rssListItem.add(rssItem);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            }
	        } catch (Throwable t) {
	            Log.e("AndroidNews", t.getMessage(), t);
	            // Wrapping keeps the original cause. doInBackground catches this exception and
	            // returns null, which leads to the error dialog.
	            throw new RuntimeException(t);
	        }
	    }
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Timestamp in the default locale's date-and-time style, passed on as the "Date" extra.
		String mydate = java.text.DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
		if(isOnline())
		{
		Intent intent = new Intent(MessageList.this, NewsDetailsActivity.class);
		intent.putExtra("Date", mydate);
		intent.putExtra("feedTitle", rssListItem.get(position).getTitle());
		intent.putExtra("feedDesc", rssListItem.get(position).getDescription());
		intent.putExtra("feedLink", rssListItem.get(position).getLink());
		intent.putExtra("Headerinfo", feedtitle);
		startActivity(intent);
	
		}
		else
		{
			AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
			alertbox.setMessage(R.string.NETWORK_CONNECTION_ERROR);
			alertbox.setNeutralButton("OK", null);
			alertbox.show();
		}
	}
	
	public boolean isOnline()
	{
	    ConnectivityManager cm =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	    
	}

    public class LongTimeConsumingOperation extends AsyncTask<String, Void, String>
    {
		ProgressDialog dialog;
	    @Override
	    protected String doInBackground(String... values) {
	    	// Stays null when loadFeed throws, and onPostExecute treats null as failure.
	    	String success=null;
	    	try
	    	{
	    	loadFeed(feedURL);
	    	success="success";
	    	}
	    	
	    	catch (Exception e)
	    	{
	    	}
	    	
	        return success;
	    }
	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        // Runs on the UI thread, so the dialog shown in onPreExecute can be dismissed here.
	        dialog.dismiss();
	        if(result!=null)
	    	{
	        	try
	        	{
	            	rssAdapter = new RssListViewAdapter(MessageList.this,rssListItem);
	            	lvList.setAdapter(rssAdapter);//insert rss list items adapter to main list
	            	lvList.setCacheColorHint(Color.WHITE);
	        	}catch (Exception e) {
	        		AlertDialog.Builder alertbox = new AlertDialog.Builder(MessageList.this);
	    			alertbox.setMessage(R.string.NETWORK_CONNECTION_ERROR);
	    			alertbox.setNeutralButton("OK", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {

							finish();
							
						}
					});
	    			alertbox.show();
				}
	            
	        	}
	        
	    	else
	    	{
	    		AlertDialog.Builder alertbox = new AlertDialog.Builder(MessageList.this);
    			alertbox.setMessage(R.string.NETWORK_CONNECTION_ERROR);
    			alertbox.setNeutralButton("OK", null);
    			alertbox.show();
	    	}
	    	
	    
	    }
	    @Override
	    protected void onPreExecute() {
	    	  dialog = new ProgressDialog(MessageList.this);
	          dialog.setMessage("Please wait...");
	          dialog.setIndeterminate(true);
	          // Not cancelable, so the back key cannot dismiss the dialog while the feed loads.
	          dialog.setCancelable(false);
	          dialog.show();
	    

	        super.onPreExecute();
	    }
	    @Override
	    protected void onProgressUpdate(Void... values) {
	    	
	        super.onProgressUpdate(values);
	    
	    }

    }
	    @Override
      protected void onStart() {
  	       super.onStart();
  	       // Opens an analytics session for each visible period, which onStop closes, and logs one
  	       // view event.
  	       FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
  	       FlurryAgent.logEvent("Latest News RSS Viewed");
  	        }
  	    @Override
  	    	protected void onStop() {
  	    	    super.onStop();
  	    	    FlurryAgent.onEndSession(this);
  	    	    }

	/**
	 * Rotating or leaving the screen ends its fetch and wait dialog, so no result reaches a window
	 * that is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel(true) interrupts the worker if it is still running. A cancelled task does not
		// call onPostExecute, so the dialog must be dismissed here.
		task.cancel(true);
		task.dialog.dismiss();
	}
	    
}
