/*
 * Polls the SCADA object once a second on a background thread for new events and limit alarms.
 * Each raw row becomes a RealAlarmData enriched from MySQL point data, is optionally copied into a
 * local database, and the batch goes to every real-time window and the system alarm window. The
 * last enriched alarm is kept in mLastAlarmData and, after each batch, written back to the SCADA
 * point named by the main view. recoveryAlarmData rebuilds unacknowledged alarms from history the
 * same way. setMainWin must be called before the thread starts, because each step reads the main
 * view.
 */
package powerview;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Vector;

class PowerViewAlarmThread implements Runnable{
   //报警显示用
	public Vector mlstAlarmWin=new Vector();
	public PowerViewSysAlarm mSystemAlarmWin;
	public PowerView mView;
	public HashMap map=new HashMap();
	/**
	 * setAlarmData sets this to each alarm it enriches, so after a batch it holds the last one; it
	 * is cleared after each remote write so no alarm is sent twice.
	 */
	public RealAlarmData mLastAlarmData=null;
	
	
	/**
	 * A Thread can be started only once, so startThread and updateTable together may be called
	 * once in total.
	 */
	public Thread update_thread;  
	public Vector mlstHisWin=new Vector();
   public PowerViewAlarmThread(){
	  
	   update_thread = new Thread(this);
	   }
   	
	public void addAlarmWin(cRAlarmtables win){
	    mlstAlarmWin.add(win);	
	 }
	
    public void addHistoryAlarmWin(cHAlarmtables win){
        mlstHisWin.add(win);
    }
   
    public void addSysAlarmWin(PowerViewSysAlarm win){
    	mSystemAlarmWin = win; 
    }
    public void confirmAlarmData(){
    	
    }
    public Vector getHisAlarmWin(){
 	    return mlstHisWin;
 }
	/**
	 * Returns null when the SCADA object or MySQL database is missing; otherwise returns a
	 * possibly empty list with events first and limit alarms after them.
	 */
	public Vector getRealEventData(){
		Vector mVector=new Vector();
		Vector mlimitVector=new Vector();
		
		Vector lstResult=new Vector();		
		if(mView.mScadaObj!=null && mView.mMysqlDB != null){
			mView.mScadaObj.GetAllEvent(mVector);	
		
			for(int i=0;i<mVector.size();i++){
				RealAlarmData newData=new RealAlarmData();
				Vector temp=(Vector)mVector.get(i);
				String nIndexNo="";
				String time="";
				String msec="";
				// Event rows are read by position: 0 type, 1 date, 2 time, 3 milliseconds, 4
				// device name, 5 point index, 6 value, 7 value kind.
				time=temp.get(2).toString();
				msec=temp.get(3).toString();
				// Pads milliseconds to three digits, so "5" becomes "005" and the time reads
				// "12:00:00.005". An empty field stays empty and is stored as 0 ms.
				if(msec.length()>0){
				  DecimalFormat df1 = new DecimalFormat();
			      df1.setMinimumIntegerDigits(3);
			      msec = df1.format(Long.parseLong(msec));
				}
				newData.mType=temp.get(0).toString();
				newData.mDate=temp.get(1).toString();
				newData.mTime=time+"."+msec;
				newData.mPTIndex=temp.get(5).toString();
				nIndexNo=temp.get(5).toString();
				newData.mMGName=temp.get(4).toString();
				int nValueType=Integer.parseInt(temp.get(7).toString());
				String szValue=temp.get(6).toString();
			    // Value kind 1 carries ready status text; any other kind is an integer whose
			    // status name is looked up for this point.
			    if(nValueType==1)
			    	newData.mStatus=szValue;
			    else{
			        int iValue=Integer.parseInt(szValue);
			        newData.mStatusValue=iValue;
			        newData.mStatus=mView.mMysqlDB.getPointStatusName(nIndexNo, iValue);
			    }
			    setAlarmData(newData,1);
				lstResult.add(newData);	 //新事件
				//插入Local DB
				if(mView.mLocalDBFlag && mView.mMysqlDB_Local!=null){
				long[] pointID=new long[1];
				  // The type cos, in any case, is stored as a cos record and every other type as
				  // soe; either is written only when the point index resolves to a global point
				  // id.
				  if(newData.mType.equalsIgnoreCase("cos")){
					cos newCosData= new cos();
					if(mView.mDB.GetGLPTID(newData.mPTIndex,pointID)){
						newCosData.m_szHostA=mView.mServerName;
						newCosData.m_nPointID=pointID[0];
						newCosData.m_nStatus=newData.mStatusValue;
						newCosData.m_szDate=newData.mDate;
						newCosData.m_szTime=time;
						// The padded text parses back to its number, so "005" is stored as 5.
						newCosData.m_nMSecond=msec.length()>0?Integer.parseInt(msec):0;
						mView.mMysqlDB_Local.insertCos(newCosData);
					}
					}
				 else{
					 soe newSoeData= new soe();
						if(mView.mDB.GetGLPTID(newData.mPTIndex,pointID)){	
							newSoeData.m_szHostA=mView.mServerName;
							newSoeData.m_nPointID=pointID[0];
							newSoeData.m_nStatus=newData.mStatusValue;
							newSoeData.m_szDate=newData.mDate;
							newSoeData.m_szTime=time;
							newSoeData.m_nMSecond=msec.length()>0?Integer.parseInt(msec):0;
							mView.mMysqlDB_Local.insertSoe(newSoeData);
						}
				   }
			}
		}//for
			
		mView.mScadaObj.GetAllLimitEvent(mlimitVector);
		for(int i=0;i<mlimitVector.size();i++){
			RealAlarmData newData=new RealAlarmData();
			Vector temp=(Vector)mlimitVector.get(i);
			newData.mType="Limit";
			String time="";
			String msec="";
			time=temp.get(2).toString();
			msec=temp.get(3).toString();
			if(msec.length()>0){
			  DecimalFormat df1 = new DecimalFormat();
		      df1.setMinimumIntegerDigits(3);
		      msec = df1.format(Long.parseLong(msec));
			}			
			newData.mDate=temp.get(1).toString();
			newData.mTime=time+"."+msec;
			newData.mMGName=temp.get(4).toString();
			newData.mPTIndex=temp.get(5).toString();
			// Limit rows share positions 0 to 5 with events, then hold 6 an Integer alarm type, 7
			// a Boolean restore flag and 8 a Float value; other object types there throw
			// ClassCastException.
			newData.mLimitAlarmType=((Integer)temp.get(6)).intValue();
			newData.mLimitAlarmRestore=((Boolean)temp.get(7)).booleanValue();
			newData.mLimitAlarmValue=((Float)temp.get(8)).toString();
		    setAlarmData(newData,3);
			lstResult.add(newData);
			//插入Local DB
			if(mView.mLocalDBFlag && mView.mMysqlDB_Local!=null){
			long[] pointID=new long[1];
			alm newLimitData=new alm();
			if(mView.mDB.GetGLPTID(newData.mPTIndex,pointID)){
				newLimitData.m_szHostA=mView.mServerName;
				newLimitData.m_nPointID=pointID[0];
				newLimitData.m_bStatus=newData.mLimitAlarmRestore;
				newLimitData.m_nAlarmType=newData.mLimitAlarmType;
				newLimitData.m_szAlarmValue=newData.mLimitAlarmValue;
				newLimitData.m_szDate=newData.mDate;
				newLimitData.m_szTime=time;
				newLimitData.m_nMSecond=msec.length()>0?Integer.parseInt(msec):0;
				mView.mMysqlDB_Local.insertAlm(newLimitData);
				}
			}
		}	
		// Only the batch's last alarm is sent back to SCADA, and that is a limit alarm whenever
		// any arrived.
		remoteSetAlarmData(mLastAlarmData);
		mLastAlarmData=null;
		return lstResult;
		}
		return null;
	}	
	
    public Vector getUnConfirmData(){
		Vector result=new Vector();
		// Reads all event types from a fixed start up to now, from the main database or, when the
		// local flag is set, from the local one.
		String mDate_From="2006-01-01 0:0:0";
		java.sql.Timestamp time = new java.sql.Timestamp(System.currentTimeMillis());
		String mDate_To=time.toString();
		if(!mView.mLocalDBFlag){
			mView.mMysqlDB.getHisEventData("All",null,mDate_From,mDate_To,result);
		}
		else{
			mView.mMysqlDB_Local.getHisEventData("All",null,mDate_From,mDate_To,result);	
		}
		return result;
	}
	
	 public void recoveryAlarmData(){
		 int nType=1;
		 Vector allData=getUnConfirmData();
		 Vector newData=new Vector();
		 // Walking backwards puts the rebuilt list in the reverse of history order; sys alarms and
		 // acknowledged ones are skipped, and limit alarms get type 3, others 1.
		 for(int i=allData.size()-1;i>=0;i--){
			 hisAlarmData data=(hisAlarmData)allData.get(i);
			 if(data!=null && !data.m_szAlarmType.equalsIgnoreCase("sys") && data.m_bAckFlag==false){
				 nType=1;
				 if(data.m_szAlarmType.equalsIgnoreCase("limit")) 
					nType=3;
				 String type=data.m_szAlarmType;
			 
				 RealAlarmData newAlarmData=new RealAlarmData();
				 newAlarmData.mType=type;
				 newAlarmData.mDate=data.m_szDate;
			     // Milliseconds are not padded here, so 5 ms reads ".5" where the live path writes
			     // ".005".
			     newAlarmData.mTime=data.m_szTime+"."+data.m_nMSecond;
				 String nIndexNo=mView.mDB.GetTagGLName(data.m_nPointID);
				 newAlarmData.mStatus=mView.mMysqlDB.getPointStatusName(nIndexNo, data.m_nStatus);
				 newAlarmData.mPTIndex=nIndexNo;

				 newAlarmData.mLimitAlarmValue=data.m_szAlarmValue;
				 newAlarmData.mLimitAlarmType=data.m_nAlarmType;
				 newAlarmData.mLimitAlarmRestore=data.m_bStatus;
				 // mLastAlarmData ends as the last record handled, which is the first one in the
				 // history list.
				 setAlarmData(newAlarmData,nType); //获取变量报警信息
				 newData.add(newAlarmData);
				 
			 }
		 }
		 //set last event
		 remoteSetAlarmData(mLastAlarmData);
		 mLastAlarmData=null;
				 
		 for(int i=0;i<mlstAlarmWin.size();i++){
			cRAlarmtables win=(cRAlarmtables)mlstAlarmWin.get(i);
			win.getRealData(newData);
		 }
	 }
	 
	    public void remoteSetAlarmData(RealAlarmData lastAlarmData){
		   		if (lastAlarmData==null) return;
		   		// Nothing is sent for a null alarm, an unknown bay or group, or a target point
		   		// name that is missing or at most two characters long.
		   		if (lastAlarmData.mBayName.equalsIgnoreCase("unknown") || lastAlarmData.mGroupName.equalsIgnoreCase("unknown")) return;
		   		if (mView==null || mView.mLastEventPoint == null || mView.mLastEventPoint.length()<=2) return;
		   		String szEventInfo="";
		   		// For a limit alarm with value 12.5 that has not restored, setAlarmData made the
		   		// value "告警值12.5" and status "告警", so the text ends "(告警值12.5  Limit)告警 ". Any
		   		// other type leaves the text empty, and it is still sent.
		   		switch (lastAlarmData.mAlarmType){
		   			case 1:
		   			case 2:
		   			    szEventInfo=lastAlarmData.mDate+" "+lastAlarmData.mTime+" "+lastAlarmData.mBayName+" "+
		   			              lastAlarmData.mGroupName+" "+lastAlarmData.mDescribe+" "+lastAlarmData.mStatus+" ";
		   				break;
		   			case 3: //Limit
		   			    szEventInfo=lastAlarmData.mDate+" "+lastAlarmData.mTime+" "+lastAlarmData.mBayName+" "+
		                			 lastAlarmData.mGroupName+" "+lastAlarmData.mDescribe+" "+
		                			 "("+lastAlarmData.mLimitAlarmValue+"  Limit)"+lastAlarmData.mStatus+" ";
		   				break;
		   			case 4:
		   			    szEventInfo=lastAlarmData.mDate+" "+lastAlarmData.mTime+" "+lastAlarmData.mBayName+" "+
            					 lastAlarmData.mBayName+" ";
		   				break; 			
		   		}
		   		mView.mScadaObj.RemoteSet(mView.mLastEventPoint,6,szEventInfo);
		   	}
	 
    
	 /**
	  * Only InterruptedException is caught, and it is ignored, so an interrupt does not stop the
	  * loop.
	  */
	 public void run(){
		  while(true){
			 
			  try {
				  Vector realData=getRealEventData();
				  for(int i=0;i<mlstAlarmWin.size();i++){
					  cRAlarmtables win=(cRAlarmtables)mlstAlarmWin.get(i);
					  // Real-time windows receive only non-empty batches, while the system window
					  // also receives empty ones.
					  if(realData!=null && realData.size()>0)
					   win.getRealData(realData);
				  }
				  if(mSystemAlarmWin!=null && realData!=null){
					  mSystemAlarmWin.getRealData(realData);
					  }
				  Thread.currentThread().sleep(1000);
			  } catch (InterruptedException ex) {
			  }  
		  }
	  }
	 public void setMainWin(PowerView win){
		 mView=win;
	 }
	  
	   
	  public void startThread(){	 
		  
		      update_thread.start();
	  }
	  public void updateTable(){
		       update_thread.start();
	  }
	  
	//	 设置报警条件
	   public void setAlarmData(RealAlarmData newData,int nType){
			// When the real-time database is unavailable, the record and mLastAlarmData stay
			// unchanged.
			if(newData==null || mView.mMysqlDB == null || mView.mMysqlDB.mRealDB == null) return;		
			String nIndexNo=newData.mPTIndex;
			// Stored priorities are raised by one, so a stored 0 becomes priority 1.
			newData.mAlarmPriority=mView.mMysqlDB.getPointAlarmPriority(nIndexNo)+1;
			newData.mAlarmType= nType;
			String szVendor=mView.mMysqlDB.getIEDVendor(newData.mMGName);
			String szModel=mView.mMysqlDB.getIEDModel(newData.mMGName);
			String szAddress=mView.mMysqlDB.getIEDAddress(newData.mMGName);
			newData.mDeviceName=szVendor+"-"+szModel+":"+szAddress;
			newData.mBayName=mView.mMysqlDB.getPointBayName(nIndexNo);
			newData.mStationName=mView.mMysqlDB.getPointStationName(nIndexNo);
			newData.mGroupName=mView.mMysqlDB.getPointGroupName(nIndexNo);
		    if(nType ==3)  {
		    	newData.mLimitAlarmTypeName=mView.mMysqlDB.getPointAlarmName(nIndexNo,newData.mLimitAlarmType);
		    	newData.mDescribe=mView.mMysqlDB.getPointDescription(nIndexNo);
		    	// The value gets the alarm-value prefix either way; only the status differs, alarm
		    	// return when the restore flag is set and alarm otherwise.
		    	if(newData.mLimitAlarmRestore){
		    		newData.mStatus="告警返回";
		    		newData.mLimitAlarmValue="告警值"+newData.mLimitAlarmValue;
		    	}		    		
		    	else{
		    		newData.mStatus="告警";
		    		newData.mLimitAlarmValue="告警值"+newData.mLimitAlarmValue;
		    	}
		    	
		    }
		    else{
			    newData.mDescribe=mView.mMysqlDB.getPointDescription(nIndexNo);
		    }
		    mLastAlarmData=newData;
		}
}
