/*
 * Loads alarm configuration from two XML sources and keeps it for lookup: alarm levels keyed by
 * number, alarm groups with their point names and data types, global event colours, and pop-up
 * windows that list group names. parserXML reads the group file first, whose SAX handler calls
 * setAlarmGlobalAttr, addAlarmLevel and addAlarmGroup. It then reads the pop-up file, whose
 * handler calls addAlarmPopWin. Last, setPopWintoGroup copies each window's id onto every group it
 * names. Callers then find groups by point name, data type or group name.
 */
package powerview;

import java.awt.Color;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PowerViewAlarmGroup {
	
	String mXMLFile; //配置文件
	/**
	 * Maps an Integer level number to its cAlarmLevelData; a repeated level number replaces the
	 * earlier entry.
	 */
	HashMap mhAlarmLevel; //告警级别
	Vector mlstAlarmGroup = new Vector(); //告警组
	Vector mlstAlarmPopWin =new Vector();  //弹出窗口
	Color mSoeColor,mCosColor,mEventColor,mLimitColor;
	//构造函数
	public PowerViewAlarmGroup(){
		  mhAlarmLevel = new HashMap();
	}
   
	//添加
	public void addAlarmGroup(cAlarmGroup group){
		if(group == null) return;
		// The level name is resolved when the group is added. In the group file each alarmlevel
		// element must therefore come before the groups that use it, or the lookup finds no key
		// and the name stays null.
		group.mLevelName = getAlarmLevelName(group.mLevel);
		mlstAlarmGroup.add(group);
	}
	public void addAlarmLevel(String id,String name){
		cAlarmLevelData temp = new cAlarmLevelData();
		// A non-numeric id throws NumberFormatException here, before anything is stored.
		temp.m_nLevel = Integer.parseInt(id);
		temp.FormFromData(name);
		mhAlarmLevel.put(new Integer(id), temp);
		
	}
	public void addAlarmPopWin(cAlarmPopWin temp){
		if(temp == null) return;
		mlstAlarmPopWin.add(temp);
	}
	//取得信息
	public cAlarmGroup getAlarmGroup(String ptIndex){
		if(mlstAlarmGroup == null) return null;
		if(ptIndex == null) return null;
		for(int i = 0;i<mlstAlarmGroup.size();i++){
			cAlarmGroup temp = (cAlarmGroup)mlstAlarmGroup.get(i);
			if(temp!=null){
				for(int j=0;j<temp.mlstData.size();j++){
					String ptname = (String)temp.mlstData.get(j);
					if(ptIndex.equalsIgnoreCase(ptname)){
						return temp;
					}
				}
			}
		}		
		return null;
	}
	public cAlarmGroup getAlarmGroup(int number){
		if(mlstAlarmGroup == null) return null;		
		for(int i = 0;i<mlstAlarmGroup.size();i++){
			cAlarmGroup temp = (cAlarmGroup)mlstAlarmGroup.get(i);
			if(temp!=null){
				for(int j=0;j<temp.mlstDataType.size();j++){
					int type = ((Integer)temp.mlstDataType.get(j)).intValue();
					if(number == type){
						return temp;
					}
				}
			}
		}		
		return null;	
	}
	public cAlarmGroup getAlarmGroupByName(String Name){
		if(Name == null) return null;
		for(int i = 0;i<mlstAlarmGroup.size();i++){
			cAlarmGroup temp = (cAlarmGroup)mlstAlarmGroup.get(i);
			if(temp!=null){
				if(temp.mGroupName.equals(Name)){
					return temp;
				}
			}
		}
		return null;
	}
	public String getAlarmLevelName(int id){
		if(mhAlarmLevel == null) return null;
		// 级别以 Integer 为键存放
		Integer key = new Integer(id);
		if(mhAlarmLevel.containsKey(key)){
		   cAlarmLevelData temp = (cAlarmLevelData)mhAlarmLevel.get(key);
		   return temp.getLevelName(id);
		}
		return null;
	}
	
	//取得整形值
	public int getIntValue(String value){
		if(value == null) return 0;
		return Integer.parseInt(value);
	}
	

	//松析配置文件
	public void parserXML(String groupfile,String winfile){
		 xmlParser p = new xmlParser(this);
		 mXMLFile = groupfile;
		 p.setFile(groupfile);
		 p.startParser();
		 
		 xmlPopWinParser p2 = new xmlPopWinParser(this);
		 p2.setFile(winfile);
		 p2.startParser();
		 setPopWintoGroup();
	}
	 
	
	
	 
	
	//内部类 松析类
	class xmlParser{
		 /**
		  * Opened by setFile from a URL string; if opening fails, setFile returns silently and the
		  * stream stays null, so the parse call ends in startParser's catch block.
		  */
		 InputStream mFile;
		 PowerViewAlarmGroup mGroupObj;		
		 
		 public xmlParser(PowerViewAlarmGroup obj){
			 mGroupObj = obj;
		 }
		 public void setFile(String file){
			 URL fileURL = null;
			 try{
			     fileURL = new URL(file);
			     mFile = fileURL.openStream();
			 }catch(Exception e){
				 return;
			 }
		 }
		 public void startParser(){
			 SAXParserFactory factory = SAXParserFactory.newInstance();
			 try{
				  // 禁止加载外部实体
				  factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				  factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				  SAXParser mParser = factory.newSAXParser();
				  DefaultHandler mHandler = new DefaultHandler(){
					  // The flags select which element's text characters() collects, and text
					  // elsewhere is ignored. Text is appended rather than assigned because SAX
					  // may deliver one text node in several calls.
					  boolean bGroupFlag = false ;
					  boolean bLevelFlag = false;
					  boolean bTagFlag = false;
					  StringBuffer tag = new StringBuffer();
					  String tagType = new String();
					  String levelKey = new String();
					  StringBuffer levelData = new StringBuffer();
					  cAlarmGroup currentGroup;
					  public void characters(char[] ch,int start , int length) throws SAXException{
						  	if(bLevelFlag){
						  		for(int i=start;i<start+length;i++){
						  			levelData.append(ch[i]);
						  		}
						  	}
						 
						   	if(bTagFlag){
						  		for(int i=start;i<start+length;i++){
						  			tag.append(ch[i]);
						  		}
						  	}				   	
					  
					  }
					  public void endElement(String namespaceURI,String sName,String qName) throws SAXException{						  
						  if(qName.equalsIgnoreCase("alarmlevel")){
							  // levelKey is the first attribute of the alarmlevel start tag,
							  // whatever its name; clearing levelData keeps the next level's text
							  // separate.
							  mGroupObj.addAlarmLevel(levelKey, levelData.toString());
							  bLevelFlag = false;
							  levelData.setLength(0);
						  }
						  if(qName.equalsIgnoreCase("tags")){
							  if(tag.length()>0){
								  // Only non-empty tag text reaches the current group, so an empty
								  // tags element adds no points.
								  currentGroup.setDataPoint(tag.toString());
								  tag.setLength(0);
							  }
							  bTagFlag = false;
						  }
						  if(qName.equalsIgnoreCase("group")){
							  mGroupObj.addAlarmGroup(currentGroup);
							  bGroupFlag = false;
						  }
					  }
					  public void startElement(String uri,String lName,String qName,Attributes attrs)throws SAXException{
						  String eName = lName;
						  // Without namespace awareness the local name is usually empty, so the
						  // qualified name is used instead.
						  if("".equals(eName))
							  eName =qName;
						  // This element name is matched with case, while the other element names
						  // ignore case.
						  if(eName.equals("hmialarm")){
							  mGroupObj.setAlarmGlobalAttr(attrs);					   	 
						  }
						  else if(eName.equalsIgnoreCase("alarmlevel")){
							  if(attrs!=null){
								  levelKey = attrs.getValue(0);
							  }
							  bLevelFlag = true;
						  }	
						  else if(eName.equalsIgnoreCase("group")){
							  currentGroup = new cAlarmGroup();
							  currentGroup.setAlarmGroupAttr(attrs);							
							  bGroupFlag = true;
						  }
						  else if(eName.equalsIgnoreCase("tags")){
							  bTagFlag = true;
						  }
					  }
				  };			 
				  mParser.parse(mFile, mHandler);
			 }catch(Exception e){					 
			    	System.out.println("Group XML parser error +"+e);
			 }
		 }
		 
       
	}
   
	//内部类 弹出窗口松析类: <popwins><popwin id="N"><group>name</group>...</popwin></popwins>
	class xmlPopWinParser extends xmlParser{

		 /**
		  * Reuses setFile from xmlParser and swaps only the handler, which builds one cAlarmPopWin
		  * per popwin element.
		  */
		 public xmlPopWinParser(PowerViewAlarmGroup obj){
			 super(obj);
		 }
		 public void startParser(){
			 SAXParserFactory factory = SAXParserFactory.newInstance();
			 try{
				  factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				  factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				  SAXParser mParser = factory.newSAXParser();
				  DefaultHandler mHandler = new DefaultHandler(){
					  boolean bGroupFlag = false;
					  StringBuffer group = new StringBuffer();
					  cAlarmPopWin currentWin;
					  public void characters(char[] ch,int start , int length) throws SAXException{
						  if(bGroupFlag){
							  group.append(ch,start,length);
						  }
					  }
					  public void endElement(String namespaceURI,String sName,String qName) throws SAXException{
						  if(qName.equalsIgnoreCase("group")){
							  // Trimming makes text such as "\n  Feeder1 " become "Feeder1", so it
							  // can equal a group name exactly in setPopWintoGroup.
							  currentWin.mlstGroup.add(group.toString().trim());
							  bGroupFlag = false;
							  group.setLength(0);
						  }
						  if(qName.equalsIgnoreCase("popwin")){
							  mGroupObj.addAlarmPopWin(currentWin);
						  }
					  }
					  public void startElement(String uri,String lName,String qName,Attributes attrs)throws SAXException{
						  if(qName.equalsIgnoreCase("popwin")){
							  currentWin = new cAlarmPopWin();
							  // A missing id attribute gives null, which getIntValue turns into
							  // window id 0.
							  currentWin.mPopWinID = mGroupObj.getIntValue(attrs.getValue("id"));
						  }
						  else if(qName.equalsIgnoreCase("group")){
							  bGroupFlag = true;
						  }
					  }
				  };
				  mParser.parse(mFile, mHandler);
			 }catch(Exception e){
			    	System.out.println("PopWin XML parser error +"+e);
			 }
		 }
	}

	//获取全局告警信息
	public void setAlarmGlobalAttr(Attributes attrs){	
		// Attribute names are taken by local or qualified name and compared ignoring case; unknown
		// names and null values are skipped.
		if (attrs == null) return;
		for(int i = 0;i<attrs.getLength();i++){
			String aName = attrs.getLocalName(i);
		    if("".equals(aName)) aName=attrs.getQName(i);
		    String value = attrs.getValue(i);
		    if(value!=null){
		    	  if(aName.equalsIgnoreCase("soeColor")){
		    		  mSoeColor = PowerViewUtil.getColor(value);
		    	  }
		    	  else if(aName.equalsIgnoreCase("cosColor")){
		    		  mCosColor = PowerViewUtil.getColor(value);
		    	  }
		    	  else if(aName.equalsIgnoreCase("eventColor")){
		    		  mEventColor = PowerViewUtil.getColor(value);	
		    	  }
		    	  else if(aName.equalsIgnoreCase("limitColor")){
		    		  mLimitColor = PowerViewUtil.getColor(value);
		    	  }
		    }
		}
	}
	/**
	 * Each listed group name is compared exactly against every loaded group, and each match has
	 * the window id appended; a group named by windows 1 and 3 ends with ids [1, 3]. Calling this
	 * again appends the ids a second time.
	 */
	public void setPopWintoGroup(){
		for(int i=0;i<mlstAlarmPopWin.size();i++){
			cAlarmPopWin p = (cAlarmPopWin)mlstAlarmPopWin.get(i);
			if(p!=null){
				int winid = p.mPopWinID;
				for(int k = 0;k<p.mlstGroup.size();k++){
					String name = (String)p.mlstGroup.get(k);
					for(int j=0;j<mlstAlarmGroup.size();j++){
						cAlarmGroup g = (cAlarmGroup)mlstAlarmGroup.get(j);
						if(name .equals(g.mGroupName)){
							g.mlstPopWin.add(new Integer(winid));
						}
					}
				}
			}
		}
	}
}
