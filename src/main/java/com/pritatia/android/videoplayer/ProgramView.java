/*
 * Shows one column's channels as a list panel and turns a chosen row into a play request posted to
 * the owner's Handler. getData flattens the column's documents into row maps, keeping only each
 * document's first link. The same row list backs the adapter and page(), so a tap and a paged
 * index resolve to the same rows. onItemClick and page build a Bundle whose keys depend on whether
 * the row has an http url and on its servertype, sometimes fetching a link over the network first,
 * then send it as message 5. Up and down key releases post message 7.
 */
package com.pritatia.android.videoplayer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pritatia.android.data.Document;
import com.pritatia.android.data.Link;
import com.pritatia.android.data.PlayVilDateUrl;
import com.pritatia.android.data.SaxPersonService;
import com.pritatia.android.iptv.IptvApplication;
import com.pritatia.android.iptv.R;
import com.pritatia.android.tool.MD5;
import com.pritatia.android.tool.NetBossUtils;
import com.pritatia.android.tool.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Owns the channel ListView and the two header TextViews. The caller supplies the Handler that
 * receives all play and key messages.
 */
public class ProgramView extends LinearLayout implements AdapterView.OnItemClickListener {

	public ListView plist;
	private View view;
	private Handler myHandler;
	private Bundle data;
	private String key;
    /**
     * Source of the column data, play-validation config, user info, device mac/ip and screen
     * metrics.
     */
    private IptvApplication app;
    /**
     * These per-play fields are scratch state that both onItemClick and page overwrite. Each call
     * clears them first so nothing from the previous channel leaks into the next Bundle.
     */
    private String serverInfo = "";
    private String servertype = "";
  	private String channelId = "";
	private String videoType = "";
	private String httpUrl = "";
	private String type = "";
	private String vodId = "";
	/**
	 * Rows built by getData, one per document that has at least one link. page() indexes into this
	 * list directly.
	 */
	private List<Map<String, Object>> list;
	private MD5 md5 = new MD5();
	private String antilinks = "";
	/**
	 * decode_s is passed to hashmapt only for the two constant strings in the servertype 5 and 6
	 * branches. decode_s1 is used for per-row fields.
	 */
	private static String decode_s = "Iptv";
	private static  String decode_s1 = "iptv";
	TextView selectCH;
	public TextView numberCH;


	public ProgramView(Context context,Handler myHandler, String key) {
		super(context);
		this.myHandler = myHandler;
		// Inflating with this as root attaches the layout to this LinearLayout, so the
		// findViewById calls below search the inflated children.
		view = LayoutInflater.from(context).inflate(R.layout.programlayout, this);
		
		app = (IptvApplication)context.getApplicationContext();
		plist = (ListView)view.findViewById(R.id.plist);
		this.key = key;
		selectCH = (TextView)(view.findViewById(R.id.livech));
		numberCH = (TextView)(view.findViewById(R.id.numberch));
		// Sizes scale against a 960-wide reference screen, 720 for heights and margins. For
		// example, with dp 2 and display_w 1920 the factor is 1920/2/960 = 1, so the width is
		// 250*2*1 = 500.
		view.findViewById(R.id.prols).getLayoutParams().width = (int) (250 * app.dp * (app.display_w / app.dp / 960));
		view.findViewById(R.id.plist).getLayoutParams().width = (int) (240 * app.dp * (app.display_w / app.dp / 960));
		view.findViewById(R.id.plist).getLayoutParams().height = (int) (240 * app.dp * (app.display_w / app.dp / 720));
		((MarginLayoutParams)view.findViewById(R.id.livelist).getLayoutParams()).topMargin = 15;
		((MarginLayoutParams)view.findViewById(R.id.livech).getLayoutParams()).topMargin = (int) (30 * app.dp * (app.display_w / app.dp / 720));
		((MarginLayoutParams)view.findViewById(R.id.numberch).getLayoutParams()).topMargin = (int) (30 * app.dp * (app.display_w / app.dp / 720));
		((MarginLayoutParams)view.findViewById(R.id.plist).getLayoutParams()).topMargin = (int) (30 * app.dp * (app.display_w / app.dp / 720));
		// SimpleAdapter shows only "title" in R.id.pname, but getItem returns the whole row map.
		// onItemClick relies on that to read the other keys.
		SimpleAdapter docAdapter = new SimpleAdapter(context,getData(key), R.layout.programitem,
				new String[] { "title" },
				new int[] { R.id.pname });  
		this.plist.setAdapter(docAdapter);
		this.plist.setOnItemClickListener(this);
	}

	/**
	 * Builds the rows from app.columnToDoc for the given column key. Documents with null or empty
	 * links are skipped, but the title number still uses the document's index. So if the second of
	 * three documents has no links, the titles read "1.name" and "3.name".
	 */
	private List<Map<String, Object>> getData(String key) { 
		List<Document> livedoc = app.columnToDoc.get(key);
    	list = new ArrayList<Map<String, Object>>();
 
    	for (int i = 0; i < livedoc.size(); i++) {   		
    		List<Link> links  = livedoc.get(i).getLinks();
    		if (links == null || links.isEmpty()) {
    			continue;
    		}

    		Map<String, Object> map = new HashMap<String, Object>();  			 	
    		map.put("title", Integer.toString(i + 1) + "." + livedoc.get(i).getDocName());	
    		map.put("name", livedoc.get(i).getDocName());	
    		// Every link-derived value comes from links.get(0). Any further links of a document
    		// are ignored.
    		map.put("filmid",links.get(0).getFilmid());
    		map.put("format",links.get(0).getFormat());
    		map.put("server",livedoc.get(i).getServer());
    		map.put("vodId",links.get(0).getVodid());
    		map.put("type",links.get(0).getType());
    		map.put("httpurl",links.get(0).getHttpurl());
    		map.put("servertype",links.get(0).getServertype());
    		list.add(map);
    	}
		return list;
	} 

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Resets the shared per-play fields before reading the tapped row.
		this.serverInfo = "";
		this.servertype = "";
		this.channelId = "";
		this.httpUrl = "";
		this.type = "";
		this.vodId = ""; 
		this.antilinks = "";
		// Because of the SimpleAdapter binding, the item at position is the HashMap built in
		// getData.
		Map<String, Object> tvmap = (Map<String, Object>) parent.getAdapter().getItem(position);
		String strresult="1";
		Message msg = new Message();
		// Message code 5 carries a play request; its Bundle is filled below.
		msg.what = 5;
		data = new Bundle();
		String Getmovieplaylinkurl="";

		String playValidate=(String)app.mainConfigMap.get("Playvalidate");
		if (tvmap.get("vodId") != null) {
			vodId  = tvmap.get("vodId").toString();
		}
		if (tvmap.get("filmid") != null) {
			channelId = tvmap.get("filmid").toString() ;
		}
		if (tvmap.get("server") != null) {
			serverInfo = tvmap.get("server").toString();
		}
		
		if (tvmap.get("servertype") != null) {
			servertype = tvmap.get("servertype").toString();
		}
		
		// type, httpurl and format are read without null checks and outside the try. A row missing
		// any of them throws here and no message is sent.
		type = tvmap.get("type").toString(); 
		httpUrl = tvmap.get("httpurl").toString();
		videoType = tvmap.get("format").toString();
		try{
						    
			// An empty httpurl means the stream is described by server plus filmid, and servertype
			// picks how the link and channel id are obtained.
			if (httpUrl == null || httpUrl.equals(""))
			{
				// The validation query combines the configured Playvalidate base with the user id,
				// type, filmid and vodId. Only servertype 2 actually opens it.
				Getmovieplaylinkurl=playValidate+"?memberid="+this.app.userinfo.getUserid()+"&type="+type+"&filmid="+channelId+"&vodid="+vodId;
				
				// Servertype 2 parses the validation response with SAX and decodes the returned
				// link with decode_s1. If that link is null or empty, neither "Servertype" nor a
				// decoded link is put at this point.
				if(servertype.equals("2")){
					URL updateUrl = new URL(Getmovieplaylinkurl);
						    InputStream insreamhp = updateUrl.openStream(); 
						    
					PlayVilDateUrl getEnsoData = SaxPersonService.readPlayvalidateUrl(insreamhp);
					antilinks = getEnsoData.getLink();
					if(getEnsoData.getLink() != null && !getEnsoData.getLink().equals("")){
						antilinks = NetBossUtils.hashmapt(getEnsoData.getLink(), decode_s1);
						data.putString("Servertype", "2");
						data.putString("link", antilinks);
					}
					channelId = NetBossUtils.hashmapt(tvmap.get("filmid").toString(), decode_s1);
				}
				else if(servertype.equals("3")){
					data.putString("Servertype", "3");
					channelId = NetBossUtils.hashmapt(tvmap.get("filmid").toString(), decode_s1);
					
				}
				else if(servertype.equals("5")){
					// The constant is turned into a request URL by hashmapt with decode_s. The
					// response text becomes the link. A failed fetch is only printed, which leaves
					// the link empty while the message is still sent.
					String encryptChinaipGetUrl = "4865847B1F498929FFE659EC2D2C5481FE1421996E2A13417887947B0A0342E50331D9A0E7242C62EEFF789B12D0D293";
					String chinaipgetUrl = NetBossUtils.hashmapt(encryptChinaipGetUrl, decode_s);
					String httpStr="";
					try{
						httpStr = Tools.getHttpText(chinaipgetUrl);
						
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					antilinks = httpStr;
					data.putString("link", antilinks);
					data.putString("Servertype", "5");
					channelId = NetBossUtils.hashmapt(tvmap.get("filmid").toString(), decode_s1);
			
				}
				else if(servertype.equals("6")){
					// Same as servertype 5 but with a different constant string, and tagged "6".
					String encryptChinaipGetUrl = "4865847B1F498929FFE659EC2D2C5481FE1421996E2A13417887947B0A0342E50331D9A0E7242C62A2008763C898B11F";
					String chinaipgetUrl = NetBossUtils.hashmapt(encryptChinaipGetUrl, decode_s);
					String httpStr="";
					try{
						httpStr = Tools.getHttpText(chinaipgetUrl);
						
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					antilinks = httpStr;
					data.putString("link", antilinks);
					data.putString("Servertype", "6");
					channelId = NetBossUtils.hashmapt(tvmap.get("filmid").toString(), decode_s1);
			
				}
				else{
					// Any other servertype sends filmid as the channel id without decoding.
					data.putString("Servertype", "0");
					channelId = tvmap.get("filmid").toString();
				}
				data.putString("channelId",channelId);
				if(serverInfo.lastIndexOf(":") >= 8){
					data.putString("serverInfo", serverInfo); 
				}
				else{
					serverInfo =  NetBossUtils.hashmapt(tvmap.get("server").toString(), decode_s1);
			    	data.putString("serverInfo", serverInfo); 
				}
			    data.putString("videoType", tvmap.get("format").toString());
				// This overwrites any "link" set above with the antilinks field, which is empty
				// for types 3 and 0.
				data.putString("link", antilinks); 
			    // tmpurl is emptied so the receiver uses serverInfo/channelId/link rather than a
			    // direct url.
			    data.putString("tmpurl", "");
			}
			else
			{
				// With an http url present, servertype 1 decodes it. A result starting with "http"
				// is passed through directly as tmpurl, with the other fields emptied.
				if(servertype != null&&servertype.equals("1"))
				{
					String LinkHttp = NetBossUtils.hashmapt(httpUrl,"iptv");
				if(LinkHttp.startsWith("http"))
				{
					data.putString("tmpurl",LinkHttp);
			    	data.putString("serverInfo", "");
			    	data.putString("Servertype", servertype);
			    	data.putString("channelId", "");
			    	data.putString("videoType", "");
				}
				else 
				{
					// split the decoded link into server part and channel name without extension
					int lastindex =LinkHttp.lastIndexOf("/");
					String httpt = LinkHttp.substring(6,lastindex);
					String httptemp=LinkHttp.substring(lastindex);
					httptemp=httptemp.substring(1);
					int rplastindex = httptemp.lastIndexOf(".");
					httptemp=httptemp.substring(0,rplastindex);	
					// Only p1p links fetch a validation link. This request also sends mac, ip and
					// the user's play key, with vodId forced to "2".
					if(LinkHttp.startsWith("p1p")){
						channelId=httptemp;
						vodId="2";
						Getmovieplaylinkurl=playValidate+"?memberid="+this.app.userinfo.getUserid()+"&type="+type+"&filmid="+this.channelId+"&vodid="+vodId+"&mac="+app.mac 
								  +"&ip="+app.IpAddress+"&key="+app.userinfo.getPlayKey();
						
						URL updateUrl = new URL(Getmovieplaylinkurl);
						InputStream insreamhp = updateUrl.openStream();  
						PlayVilDateUrl getEnsoData = SaxPersonService.readPlayvalidateUrl(insreamhp);                   
					    antilinks = getEnsoData.getLink(); 

					    antilinks = NetBossUtils.hashmapt(antilinks, decode_s1);
								
					    data.putString("link", antilinks); 
					}
					else{		   
						data.putString("link", ""); 
					}
					data.putString("tmpurl", "");
					data.putString("serverInfo", httpt);
					data.putString("Servertype", servertype);
					data.putString("channelId", httptemp);
					data.putString("videoType", tvmap.get("format").toString());
					
					}
				}
				else if(servertype != null&&servertype.equals("3"))
				{
					// Servertype 3 with an http url sends only the decoded url as tmpurl.
					String LinkHttp = NetBossUtils.hashmapt(httpUrl,decode_s1);
					data.putString("tmpurl",LinkHttp); 
				}
				else
				{
					// Any other servertype passes the raw http url through unchanged.
					data.putString("tmpurl",httpUrl);
				}
			}

			
			// name and position are added on every path. position lets the receiver know which row
			// is playing.
			data.putString("name", tvmap.get("name").toString());  
        	data.putInt("position", position);
        	msg.setData(data);  
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Any exception in the block, including network, parse and substring errors, flips the
			// flag so the message is suppressed.
			strresult="0";
		}
		// A failure above leaves the play data incomplete, and then nothing is sent.
		if(strresult.equals("1")) 
		this.myHandler.sendMessage(msg);		
	}

	/**
	 * Plays the row at position, the same way onItemClick does, but builds its own local Bundle.
	 * Out-of-range positions wrap, so with 5 rows, -1 becomes 4 and 5 becomes 0. An empty or
	 * unbuilt list only logs.
	 */
	public void page(int position) {
		if (list == null || list.isEmpty()) {
			Log.d("debug", "List Doc = Null");
			return;
		}

		if (position < 0) {
			position = list.size() - 1;
		} else if (position >= list.size()) {
			position = 0;
		}
		
		this.serverInfo = "";
		this.servertype = "";
		this.channelId = "";
		this.httpUrl = "";
		this.type = "";
		this.vodId = "";
		this.antilinks = "";
		
		Map<String, Object> tvmap = list.get(position);
		String strresult="1";
		Message msg = new Message();
		msg.what = 5;
		
		// From here on the steps match onItemClick: same field reset, same servertype branches and
		// same Bundle keys.
		String playValidate=(String)app.mainConfigMap.get("Playvalidate");

		if (tvmap.get("vodId") != null) {
			vodId  = tvmap.get("vodId").toString();
		}
		if (tvmap.get("filmid") != null) {
			channelId = tvmap.get("filmid").toString() ;
		}
		if (tvmap.get("server") != null) {
			serverInfo = tvmap.get("server").toString();
		}
		
		if (tvmap.get("servertype") != null) {
			servertype = tvmap.get("servertype").toString();
		}
		
		type = tvmap.get("type").toString(); 
		httpUrl = tvmap.get("httpurl").toString();
		videoType = tvmap.get("format").toString();
		try{
			Bundle data = new Bundle();
			String Getmovieplaylinkurl="";;
			if (httpUrl == null || httpUrl.equals(""))
			{
			   
				Getmovieplaylinkurl=playValidate+"?memberid="+this.app.userinfo.getUserid()+"&type="+type+"&filmid="+channelId+"&vodid="+vodId;
				if(servertype.equals("2")){
					URL updateUrl = new URL(Getmovieplaylinkurl);
						    InputStream insreamhp = updateUrl.openStream(); 
						    
					PlayVilDateUrl getEnsoData = SaxPersonService.readPlayvalidateUrl(insreamhp);
					antilinks = getEnsoData.getLink();
					if(getEnsoData.getLink() != null && !getEnsoData.getLink().equals("")){
						antilinks = NetBossUtils.hashmapt(getEnsoData.getLink(), decode_s1);
						data.putString("Servertype", "2");
						data.putString("link", antilinks);
					}
					channelId = NetBossUtils.hashmapt(tvmap.get("filmid").toString(), decode_s1);
				}
				else if(servertype.equals("3")){
					data.putString("Servertype", "3");
					channelId = NetBossUtils.hashmapt(tvmap.get("filmid").toString(), decode_s1);
				}
				else if(servertype.equals("5")){
					String encryptChinaipGetUrl = "4865847B1F498929FFE659EC2D2C5481FE1421996E2A13417887947B0A0342E50331D9A0E7242C62EEFF789B12D0D293";
					String chinaipgetUrl = NetBossUtils.hashmapt(encryptChinaipGetUrl, decode_s);
					String httpStr="";
					try{
						httpStr = Tools.getHttpText(chinaipgetUrl);
						
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					antilinks = httpStr;
					data.putString("link", antilinks);
					data.putString("Servertype", "5");
					channelId = NetBossUtils.hashmapt(tvmap.get("filmid").toString(), decode_s1);
			
				}
				else if(servertype.equals("6")){
					String encryptChinaipGetUrl = "4865847B1F498929FFE659EC2D2C5481FE1421996E2A13417887947B0A0342E50331D9A0E7242C62A2008763C898B11F";
					String chinaipgetUrl = NetBossUtils.hashmapt(encryptChinaipGetUrl, decode_s);
					String httpStr="";
					try{
						httpStr = Tools.getHttpText(chinaipgetUrl);
						
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					antilinks = httpStr;
					data.putString("link", antilinks);
					data.putString("Servertype", "6");
					channelId = NetBossUtils.hashmapt(tvmap.get("filmid").toString(), decode_s1);
			
				}
				else{
					data.putString("Servertype", "0");
					channelId = tvmap.get("filmid").toString();
				}
				data.putString("channelId",channelId);
				if(serverInfo.lastIndexOf(":") >= 8){
					data.putString("serverInfo", serverInfo); 
				}
				else{
					serverInfo =  NetBossUtils.hashmapt(tvmap.get("server").toString(), decode_s1);
			    	data.putString("serverInfo", serverInfo); 
				}
			    data.putString("videoType", tvmap.get("format").toString());
				data.putString("link", antilinks); 
			    data.putString("tmpurl", "");
			}
			else
			{
				if(servertype != null&&servertype.equals("1"))
				{
					String LinkHttp = NetBossUtils.hashmapt(httpUrl,"iptv");
				if(LinkHttp.startsWith("http"))
				{
					data.putString("tmpurl",LinkHttp);
			    	data.putString("serverInfo", "");
			    	data.putString("Servertype", servertype);
			    	data.putString("channelId", "");
			    	data.putString("videoType", "");
				}
				else 
				{
					// split the decoded link into server part and channel name without extension
					int lastindex =LinkHttp.lastIndexOf("/");
					String httpt = LinkHttp.substring(6,lastindex);
					String httptemp=LinkHttp.substring(lastindex);
					httptemp=httptemp.substring(1);
					int rplastindex = httptemp.lastIndexOf(".");
					httptemp=httptemp.substring(0,rplastindex);	
					if(LinkHttp.startsWith("p1p")){
						channelId=httptemp;
						vodId="2";
						Getmovieplaylinkurl=playValidate+"?memberid="+this.app.userinfo.getUserid()+"&type="+type+"&filmid="+this.channelId+"&vodid="+vodId+"&mac="+app.mac 
						  +"&ip="+app.IpAddress+"&key="+app.userinfo.getPlayKey();
						URL updateUrl = new URL(Getmovieplaylinkurl);
						InputStream insreamhp = updateUrl.openStream();  
						PlayVilDateUrl getEnsoData = SaxPersonService.readPlayvalidateUrl(insreamhp);                   
					    antilinks = getEnsoData.getLink();
					    antilinks = NetBossUtils.hashmapt(antilinks, decode_s1);
					    data.putString("link", antilinks); 
					}
					else{		   
						data.putString("link", ""); 
					}
					data.putString("tmpurl", "");
					data.putString("serverInfo", httpt);
					data.putString("Servertype", servertype);
					data.putString("channelId", httptemp);
					data.putString("videoType", tvmap.get("format").toString());
					
					}
				}
				else if(servertype != null&&servertype.equals("3"))
				{
					String LinkHttp = NetBossUtils.hashmapt(httpUrl,decode_s1);
					data.putString("tmpurl",LinkHttp); 
				}
				else
				{
					data.putString("tmpurl",httpUrl);
				}
			}

			
			data.putString("name", tvmap.get("name").toString());  
        	data.putInt("position", position);
        	msg.setData(data);  
		}
		catch(Exception e)
		{
			e.printStackTrace();
			strresult="0";
		}
		// The message is sent only when building the Bundle raised no exception.
		if(strresult.equals("1")) 
		this.myHandler.sendMessage(msg);
	}
	
	/**
	 * Sets the header text showing the current channel. Callers pass any display string.
	 */
	public void update_ch(String ch){
		selectCH.setText(ch);
	}

	/**
	 * DPAD_UP and DPAD_DOWN both post message 7. Returning true
	 * consumes every key-up, including the other keys.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(keyCode==KeyEvent.KEYCODE_DPAD_UP){
    	    myHandler.sendEmptyMessage(7);
		}
		else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN){
    	    myHandler.sendEmptyMessage(7);
			
		}
		return true;
	}
}
