/*
 * Modal confirm dialog. The caller fills in the alarm text, the confirm output and the group list,
 * then shows the dialog. Once setVisible returns, the caller reads mOkFlag, the note and the
 * chosen group.
 */
package powerview;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * 告警确认窗口 (modal): the alarm, its confirm output, the alarm group to confirm and a note.
 * mOkFlag is true once OK was pressed.
 */
public class cAlarmConfirmWin extends JDialog implements ActionListener {
	public boolean mOkFlag = false;
	public PowerView mView;
	public JTextField note_field = new JTextField(24);
	JLabel alarm_label = new JLabel();
	JLabel output_label = new JLabel();
	JComboBox group_box = new JComboBox();
	JButton ok_button = new JButton("确定");
	JButton cancel_button = new JButton("取消");

	public cAlarmConfirmWin(cRealAlarm owner){
		super(owner,"告警确认",true);
		// Five rows of two cells: four label and value pairs, then the two buttons.
		JPanel panel = new JPanel(new GridLayout(5,2,4,4));
		panel.add(new JLabel("告警:"));
		panel.add(alarm_label);
		panel.add(new JLabel("确认输出:"));
		panel.add(output_label);
		panel.add(new JLabel("告警组:"));
		panel.add(group_box);
		panel.add(new JLabel("备注:"));
		panel.add(note_field);
		panel.add(ok_button);
		panel.add(cancel_button);
		ok_button.addActionListener(this);
		cancel_button.addActionListener(this);
		getContentPane().add(panel);
		// Pressing Enter acts as OK.
		getRootPane().setDefaultButton(ok_button);
		pack();
	}

	public void actionPerformed(ActionEvent e){
		// Set on every button press, so Cancel resets the flag to false after an earlier OK.
		mOkFlag = e.getSource() == ok_button;
		setVisible(false);
	}

	public void setMainView(PowerView view){
		mView = view;
	}

	//告警组列表
	public void setAlarmGroup(Vector lstGroup){
		// The elements must be cAlarmGroup objects; the box lists their names in order.
		group_box.removeAllItems();
		for(int i = 0;i<lstGroup.size();i++){
			group_box.addItem(((cAlarmGroup)lstGroup.get(i)).mGroupName);
		}
	}

	public void setCurrentAlarmGroup(String group){
		for(int i = 0;i<group_box.getItemCount();i++){
			// No match leaves the current selection unchanged; a null name never matches.
			if(group_box.getItemAt(i).equals(group))
				group_box.setSelectedIndex(i);
		}
	}

	public void setCurrentAlarm(String alarm){
		alarm_label.setText(alarm);
	}

	public void setConfirmOutput(String output){
		output_label.setText(output);
	}

	public String getConfirmNote(){
		return note_field.getText();
	}

	public String getConfirmGroup(){
		// Returns null when the list is empty.
		return (String)group_box.getSelectedItem();
	}
}
