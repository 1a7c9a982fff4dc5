package powerview;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Stand-in for the SCADA server, which can't be had here. Events are lines appended to a text
 * file; each call hands over the rows of the lines appended since the last read:
 *   soe|cos,date,time,ms,device,point,value,valueType
 *   limit,date,time,ms,device,point,alarmType,restore,value
 * Remote set and alarm ack commands are only printed.
 */
public class ScadaObject {
	File mEventFile;
	long mReadPos;
	Vector mEvents = new Vector();
	Vector mLimitEvents = new Vector();

	public ScadaObject(String eventFile){
		mEventFile = new File(eventFile);
		mReadPos = mEventFile.length();
	}

	public synchronized void GetAllEvent(Vector result){
		readEvents();
		result.addAll(mEvents);
		mEvents.clear();
	}

	public synchronized void GetAllLimitEvent(Vector result){
		readEvents();
		result.addAll(mLimitEvents);
		mLimitEvents.clear();
	}

	public void RemoteSet(String point,int type,String text){
		System.out.println("RemoteSet "+point+" "+type+" "+text);
	}

	public void AlarmAck(String point,boolean ack){
		System.out.println("AlarmAck "+point+" "+ack);
	}

	//读新增的整行
	void readEvents(){
		if(mEventFile.length() <= mReadPos) return;
		try(RandomAccessFile in = new RandomAccessFile(mEventFile,"r")){
			byte[] buf = new byte[(int)(in.length()-mReadPos)];
			in.seek(mReadPos);
			in.readFully(buf);
			String text = new String(buf,StandardCharsets.UTF_8);
			int end = text.lastIndexOf('\n');
			if(end < 0) return;
			mReadPos += text.substring(0,end+1).getBytes(StandardCharsets.UTF_8).length;
			String[] lines = text.substring(0,end).split("\r?\n");
			for(int i = 0;i<lines.length;i++){
				if(lines[i].trim().length() > 0)
					addEvent(lines[i].trim().split("\\s*,\\s*"));
			}
		}catch(Exception e){
			System.out.println("ScadaObject read error "+e);
		}
	}

	void addEvent(String[] f){
		try{
			Vector row = new Vector();
			for(int i = 0;i<6;i++)
				row.add(f[i]);
			row.set(3,Integer.valueOf(f[3]));
			if(f[0].equalsIgnoreCase("limit")){
				row.add(Integer.valueOf(f[6]));
				row.add(Boolean.valueOf(f[7]));
				row.add(Float.valueOf(f[8]));
				mLimitEvents.add(row);
			}else{
				int valueType = Integer.parseInt(f[7]);
				row.add(valueType == 1 ? (Object)f[6] : Integer.valueOf(f[6]));
				row.add(new Integer(valueType));
				mEvents.add(row);
			}
		}catch(RuntimeException e){
			System.out.println("ScadaObject bad event line: "+String.join(",",f));
		}
	}
}
