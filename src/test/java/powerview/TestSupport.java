package powerview;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/** Builds the program as PowerView joins it, on an empty history table and a fresh events file. */
class TestSupport {
	static final String BRK_ON = "cos,2026-12-17,10:15:30,5,IED1.LD0,IED1.LD0.BRK1,1,0";
	static final String IA_HIGH = "limit,2026-12-17,10:16:00,120,IED1.LD0,IED1.LD0.IA,1,false,612.5";

	/** Keeps the acks and remote sets it is sent. */
	static class Scada extends ScadaObject {
		Vector acks = new Vector();
		Vector remote = new Vector();
		File file;

		Scada(File file){
			super(file.getPath());
			this.file = file;
		}

		public void AlarmAck(String point,boolean ack){
			acks.add(point);
		}

		public void RemoteSet(String point,int type,String text){
			remote.add(point+" "+text);
		}
	}

	static PowerView newView() throws Exception{
		PowerView view = new PowerView("config/powerview.properties");
		view.mMysqlDB.mRealDB.createStatement().executeUpdate("DELETE FROM history");
		File events = File.createTempFile("events",".txt");
		events.deleteOnExit();
		view.mScadaObj = new Scada(events);
		view.mCurrentUser = "admin";
		return view;
	}

	static Scada scada(PowerView view){
		return (Scada)view.mScadaObj;
	}

	static void append(PowerView view,String... lines) throws Exception{
		for(String line : lines)
			Files.writeString(scada(view).file.toPath(),line+"\n",StandardOpenOption.APPEND);
	}

	/** One poll of the alarm thread, handed to both real-time tables. */
	static void poll(PowerView view,String... lines) throws Exception{
		append(view,lines);
		Vector data = view.mAlarmThread.getRealEventData();
		view.mRealTable.getRealData(data);
		view.mSysAlarm.getRealData(data);
	}

	static Vector history(PowerView view){
		Vector rows = new Vector();
		view.mMysqlDB.getHisEventData("All",null,"2000-01-01 00:00:00","2100-01-01 00:00:00",rows);
		return rows;
	}

	static AlarmData row(PowerViewSysAlarm panel,int i){
		return (AlarmData)panel.m_data.m_vector.get(i);
	}

	/** Runs the action on the event thread once a window of that class shows (a modal dialog). */
	static <T> void whenShown(Class<T> type,Consumer<T> action){
		new Thread(() -> {
			for(int i = 0;i<200;i++){
				for(Window w : Window.getWindows()){
					if(type.isInstance(w) && w.isShowing()){
						SwingUtilities.invokeLater(() -> action.accept(type.cast(w)));
						return;
					}
				}
				pause(50);
			}
		}).start();
	}

	static void waitFor(BooleanSupplier condition){
		for(int i = 0;i<100 && !condition.getAsBoolean();i++)
			pause(50);
	}

	static void pause(long ms){
		try{
			Thread.sleep(ms);
		}catch(InterruptedException e){
		}
	}
}
