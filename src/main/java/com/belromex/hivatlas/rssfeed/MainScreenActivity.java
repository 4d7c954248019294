/*
 * Shows a list of news feeds sorted by title and opens the chosen one. onCreate pairs each title
 * in TITLES with the URL at the same index, sorts the pairs through a TreeMap and copies them into
 * the parallel lists titleArr and urlArr. Those lists back the drag-and-drop adapter and are read
 * by position when a row is tapped. A tap starts MessageList with the feed URL and title if a
 * network is up, or shows an error dialog if not. Drag, drop and remove events from the list view
 * are passed to the adapter, and each visible period opens and closes an analytics session.
 */
package com.belromex.hivatlas.rssfeed;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.belromex.hivatlas.dragndrop.DragListener;
import com.belromex.hivatlas.dragndrop.DragNDropListView;
import com.belromex.hivatlas.dragndrop.DropListener;
import com.belromex.hivatlas.dragndrop.RemoveListener;
import com.belromex.hivatlas.main.HivAtlas;
import com.belromex.hivatlas.main.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Row taps come back through onItemClick, because onCreate registers the activity itself as the
 * list's item click listener.
 */
public class MainScreenActivity extends ListActivity implements OnItemClickListener {

	/**
	 * Titles and URL's of the feeds
	 */
	private static final String[] TITLES = { "About HIV", "Most Popular Articles",
		"AIDS-INDIA", "AIDSTAR-One", "All Africa.com", "Children & HIV", "Clinical Care Options HIV", "DevNetJobs",
		"EBLING LIBRARY", "Eldis.org", "Gender-AIDS", "Google-HIV Baby-sitting", 
        "Google HIV NEWS", "Google MALARIA NEWS", "Google News", "Google TB NEWS", 
        "hivdatfla", "hiv law project", "HIV Positive Dating", "hivsnp", "HIV This Week", 
        "Homophobia", "Indeed.com", "iranhivaids", "Juju-HIV", "Kaiser-Child Health",
        "Kaiser-HIV/Aids", "Kaiser-Malaria", "Kaiser-Tuberculosis", "Medical News HIV/AIDS",
        "MEDSCAPE", "Medical News TB", "NMAC", "NMPrev", "PozHealth", 
        "PubMed-HIV", "PubMed-Malaria", "RBM Topline Stories", "Treatment Action Campaign", "Tuberculosis Pulmonary" ,
        "Tuberculous Meningitis", "UNAIDS", "UNAIDS-SERVICE", "UNICEF News",
        "UNICEF Photo Essays", "wartaaids", "WHO", "Women & HIV"};
	/**
	 * Feed addresses, matched by index to TITLES. onCreate loops over TITLES' length and reads the
	 * same index here, so a shorter array would throw IndexOutOfBoundsException.
	 */
	private static final String[] URLS = {
		"http://z.about.com/6/g/aids/b/rss2.xml",
		"http://z.about.com/6/o/m/aids_p2.xml",
		"http://rss.groups.yahoo.com/group/AIDS-INDIA/rss",
		"http://www.aidstar-one.com/aidstaronewhatsnew/feed",
		"http://allafrica.com/tools/headlines/rdf/aids/headlines.rdf",
		"http://news.google.com/news?pz=1&ned=us&hl=en&q=children+hiv&output=rss",
		"http://www.clinicaloptions.com/rss/HIV.aspx",
		"http://216.119.85.221/artman2/publish/rss.xml",
		"http://ovidsp.ovid.com/rss/journals/00002030/current.rss",
		"http://feeds2.feedburner.com/eldis-hiv?format=xml",
		"http://www.keycorrespondents.org/category/issues/gender/feed/",
		"http://news.google.co.in/news?pz=1&ned=in&hl=en&q=hiv+baby-sitting&output=rss",
		"http://news.google.co.in/news?pz=1&ned=in&hl=en&as_scoring=r&as_maxm=3&q=hiv&as_drrb=q&as_mind=17&as_minm=2&as_maxd=19&output=rss",
		"http://news.google.co.in/news?pz=1&ned=in&hl=en&as_scoring=r&as_maxm=3&q=Malaria&as_drrb=q&as_mind=17&as_minm=2&as_maxd=20&output=rss",
		"http://news.google.co.in/news?pz=1&ned=in&hl=en&output=rss",
		"http://news.google.co.in/news?pz=1&ned=in&hl=en&as_scoring=r&as_maxm=3&q=Tuberculosis&as_drrb=q&as_mind=17&as_minm=2&as_maxd=20&output=rss",
		"http://rss.groups.yahoo.com/group/hivdatfla/rss",
		"http://www.hivlawproject.org/rss/hivlawproject.xml",
		"http://www.webring.org/hub?ring=hivpositivedatin;rss",
		"http://rss.groups.yahoo.com/group/hivsnp/rss",
		"http://feeds2.feedburner.com/unaids/XltF?format=xml",
		"http://news.google.com/news?pz=1&ned=us&hl=en&as_scoring=n&as_maxm=5&q=hiv%20homophobia&as_qdr=m&as_drrb=q&as_mind=14&as_minm=4&as_maxd=14&output=rss",
		"http://rss.indeed.com/rss?q=HIV",
		"http://rss.groups.yahoo.com/group/iranhivaids/rss",
		"http://www.job-search-engine.com/jobs?c=&format=rss&k=HIV+OR+TB+OR+Malaria&days=90&jpp=50&order=relevance",
		"http://feeds.kff.org/kff/kdghprch",
		"http://feeds.kff.org/kff/kdghprhiv",
		"http://feeds.kff.org/kff/kdghprmalaria",
		"http://feeds.kff.org/kff/kdghprtb",
		"http://www.medicalnewstoday.com/rss/hiv-aids.xml",
		"http://www.medscape.com/cx/rssfeeds/2700.xml",
		"http://www.medicalnewstoday.com/rss/tuberculosis.xml",
		"http://feeds2.feedburner.com/nmac_headlines",
		"http://rss.groups.yahoo.com/group/NMPrev/rss",
		"http://rss.groups.yahoo.com/group/PozHealth/rss",
		"http://eutils.ncbi.nlm.nih.gov/entrez/eutils/erss.cgi?rss_guid=1Ti-QaTBRkK0_pCjqR3HGHDlAIPw7VlAHL6YnH5PMyDfBgGgyZ",
		"http://eutils.ncbi.nlm.nih.gov/entrez/eutils/erss.cgi?rss_guid=1BCB_SEATPOPC7ubvG7YRY112D-Jtuh3nZ1XuLgEivtLIgtQa",
		"http://www.rollbackmalaria.org/rbmtoplinestories.xml",
		"http://www.tac.org.za/community/rss.xml/feed",
		"http://eutils.ncbi.nlm.nih.gov/entrez/eutils/erss.cgi?rss_guid=1b1xtujbjiHSeTIlOdr85fovpjpl5ax-3gjhZ0AtItYkZKA5y",
		"http://eutils.ncbi.nlm.nih.gov/entrez/eutils/erss.cgi?rss_guid=12wSvjokN1V6EQPkBVJWLQjO-5HWgw3fFrGKOZ2RIreq2ZxQP",
		"http://www.unaids.org/en/rss/pressreleases/index.xml",
		"http://www.unaids.org/en/rss/latestpublications/index.xml",
		"http://www.unicef.org/rss/unicef_news.xml",
		"http://www.unicef.org/rss/photoessays.xml",
		"http://rss.groups.yahoo.com/group/wartaaids/rss",
		"http://www.who.int/feeds/entity/mediacentre/news/en/rss.xml",
		"http://news.google.com/news?pz=1&ned=us&hl=en&q=women+hiv&output=rss"};

	/**
	 * map holds title to URL pairs in no fixed order, and sortedMap holds the same pairs ordered
	 * by title.
	 */
	Map<String,String> map,sortedMap;
	/**
	 * Parallel lists in sorted order: titleArr.get(i) names the feed at urlArr.get(i).
	 */
	ArrayList<String> titleArr,urlArr;
	private ImageButton ibtnHome;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allnews);

		ibtnHome=(ImageButton)findViewById(R.id.btn_Home_list);
		
		// A repeated title would replace the earlier pair here and drop one feed.
		map = new HashMap<String,String>();
		List<String> titlesList= Arrays.asList(TITLES);
		List<String> urlsList= Arrays.asList(URLS);
		for (int i = 0; i < titlesList.size(); i++) {
			
			map.put(titlesList.get(i) ,urlsList.get(i));
			
		}

		// sort the feeds by title
		sortedMap = new TreeMap<String,String>(map);
		// TreeMap orders keys with String.compareTo, which is case-sensitive and compares
		// character codes. So "HIV This Week" sorts before "hiv law project" because 'H' is below
		// 'h', and "Google HIV NEWS" sorts before "Google-HIV Baby-sitting" because a space is
		// below '-'.
		titleArr=new ArrayList<String>();
		urlArr=new ArrayList<String>();
		Set<String> keys= sortedMap.keySet();
		// Iterating the TreeMap's key set yields titles in ascending order, so both lists are
		// filled in the same sorted sequence.
		for (Iterator<String> i = keys.iterator(); i.hasNext();) {
			String key = i.next();
			String value = sortedMap.get(key);
			titleArr.add(key);
			urlArr.add(value);
			
		
		}
		    // The adapter receives both lists, and the row layout and its text view id set how
		    // each title is drawn.
		    setListAdapter(new DragNDropAdapter(this, new int[] { R.layout.row},new int[] { R.id.tv_item}, titleArr,urlArr));
		    ListView listView = getListView();
			 // set the drag and drop listeners for the list
			 if(listView instanceof DragNDropListView)
			 {
			   ((DragNDropListView)listView).setDropListener(mDropListener);
			   ((DragNDropListView)listView).setRemoveListener(mRemoveListener);
			   ((DragNDropListView)listView).setDragListener(mDragListener);
			 }

			listView.setOnItemClickListener(this);
		ibtnHome.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(),HivAtlas.class);
				// With CLEAR_TOP, if HivAtlas is already in the task, the activities above it are
				// closed and it comes to the front instead of a second copy being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
			}
		});

	}

	/**
	 * Opens the feed at the clicked position, or shows an error when offline.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int positoin,long id) {
		
		
			// The check runs before MessageList is started, so no feed screen opens while offline.
			if(isOnline())
			{
				Intent intent=new Intent(MainScreenActivity.this, MessageList.class);
				// positoin indexes titleArr and urlArr directly, which holds only while the
				// adapter's rows keep the same order as these lists.
				intent.putExtra("feedurl", urlArr.get(positoin));
				intent.putExtra("feedTitle", titleArr.get(positoin));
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
		
	/**
	 * Returns true when there is an active network that is connected or connecting. Returns false
	 * when there is none, since getActiveNetworkInfo returns null in that case.
	 */
	public boolean isOnline()
	{
	    ConnectivityManager cm =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	    
	}
	  /**
	   * Passes the from and to positions to the adapter's onDrop, then invalidateViews redraws
	   * every visible row so the rows rebind to the adapter's data. Nothing happens unless the
	   * adapter is a DragNDropAdapter.
	   */
	  private DropListener mDropListener = 
		    	    new DropListener() {
		    	        public void onDrop(int from, int to) {
		    	            ListAdapter adapter = getListAdapter();
		    	            if (adapter instanceof DragNDropAdapter) {
		    	               ((DragNDropAdapter)adapter).onDrop(from, to);
		    	               getListView().invalidateViews();
		    	            }
		    	        }
		    	    };
		    	    /**
		    	     * Set from the dragged row's drawing-cache background color when a drag
		    	     * starts.
		    	     */
		    	    int defaultBackgroundColor;
		    	    
		    	/**
		    	 * Passes a removed row's position to the adapter, then redraws the visible rows.
		    	 * As with drops, nothing happens unless the adapter is a DragNDropAdapter.
		    	 */
		    	private RemoveListener mRemoveListener =
		    	        new RemoveListener() {
		    		   public void onRemove(int which) {
		    	            ListAdapter adapter = getListAdapter();
		    	            if (adapter instanceof DragNDropAdapter) {
		    	               ((DragNDropAdapter)adapter).onRemove(which);
		    	               getListView().invalidateViews();
		    	            }
		    	        }
		    	    };
		    	        private DragListener mDragListener = 
		    	    new DragListener() {
		    	        // Color given to the dragged row in onStartDrag through
		    	        // setBackgroundColor.
		    	        int backgroundColor = 0xe0103010;
		    	       
		    	        // Pointer moves during a drag need no action here.
		    	        public void onDrag(int x, int y, ListView listView) {
		    	        }
		    	        
		    	        // Hides the picked-up row, and its ImageView01 if present, for the length
		    	        // of the drag. It records the row's prior drawing-cache color before
		    	        // painting it.
		    	        public void onStartDrag(View itemView) {
		    	            itemView.setVisibility(View.INVISIBLE);
		    	            defaultBackgroundColor = itemView.getDrawingCacheBackgroundColor();
		    	            itemView.setBackgroundColor(backgroundColor);
		    	            ImageView iv = (ImageView)itemView.findViewById(R.id.ImageView01);
		    	            if (iv != null) iv.setVisibility(View.INVISIBLE);
		    	            
		    	        }
		    		            
		    	        public void onStopDrag(View itemView) {
		                    itemView.setVisibility(View.VISIBLE);
		                    // Restores what onStartDrag changed: the row and its image become
		                    // visible again and the row gets the newlistrow_bg drawable.
		                    itemView.setBackgroundResource(R.drawable.newlistrow_bg);
		                    ImageView iv = (ImageView)itemView.findViewById(R.id.ImageView01);
		                    if (iv != null) iv.setVisibility(View.VISIBLE);
		    	        }
		    	    };
		    	    @Override
	    	       protected void onStart() {
	    	    	       super.onStart();
	    	    	       // Each start opens an analytics session that onStop ends, and logs one
	    	    	       // view event per visible period.
	    	    	       FlurryAgent.onStartSession(this, getString(R.string.FLURRY_API_KEY));
	    	    	       FlurryAgent.logEvent("Latest News Screen Viewed");
	    	    	        }
	    	    	    @Override
	    	    	    	protected void onStop() {
	    	    	    	    super.onStop();
	    	    	    	    FlurryAgent.onEndSession(this);
	    	    	    	    }
	
}
