package powerview;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

/**
 * Stand-in for the SCADA server's real-time database, which can't be had here: only the global
 * point ids, loaded from the id and tag of the point table.
 */
public class RealTimeDB {
	HashMap mTagID = new HashMap();
	HashMap mIDTag = new HashMap();

	public RealTimeDB(Connection db){
		if(db == null) return;
		try(Statement st = db.createStatement()){
			ResultSet rs = st.executeQuery("SELECT id,tag FROM point");
			while(rs.next()){
				mTagID.put(rs.getString(2),Long.valueOf(rs.getLong(1)));
				mIDTag.put(Long.valueOf(rs.getLong(1)),rs.getString(2));
			}
		}catch(Exception e){
			System.out.println("RealTimeDB load error "+e);
		}
	}

	//点名 -> 全局点号, 未知点返回 false
	public boolean GetGLPTID(String tag,long[] id){
		Long value = (Long)mTagID.get(tag);
		if(value == null) return false;
		id[0] = value.longValue();
		return true;
	}

	//全局点号 -> 点名, 未知点为 ""
	public String GetTagGLName(long id){
		String tag = (String)mIDTag.get(Long.valueOf(id));
		return tag == null ? "" : tag;
	}
}
