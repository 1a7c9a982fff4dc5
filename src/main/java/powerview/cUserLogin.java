/*
 * Modal login dialog. OK checks the typed user against the database and hides the dialog; Cancel
 * only hides it. The caller reads mClickOK and mCheckOK once setVisible returns.
 */
package powerview;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * 用户登录 (modal). mClickOK is true once OK was pressed, mCheckOK when the password is the
 * user's and the user's priority allows the operation type.
 */
public class cUserLogin extends JDialog implements ActionListener {
	public boolean mClickOK = false;
	public boolean mCheckOK = false;
	PowerView mView;
	int mLoginType;
	int mOPType;
	JTextField user_field = new JTextField(12);
	JPasswordField password_field = new JPasswordField(12);
	JButton ok_button = new JButton("确定");
	JButton cancel_button = new JButton("取消");

	public cUserLogin(cRealAlarm owner){
		super(owner,"用户登录",true);
		JPanel panel = new JPanel(new GridLayout(3,2,4,4));
		panel.add(new JLabel("用户:"));
		panel.add(user_field);
		panel.add(new JLabel("密码:"));
		panel.add(password_field);
		panel.add(ok_button);
		panel.add(cancel_button);
		ok_button.addActionListener(this);
		cancel_button.addActionListener(this);
		getContentPane().add(panel);
		getRootPane().setDefaultButton(ok_button);
		pack();
	}

	public void actionPerformed(ActionEvent e){
		if(e.getSource() == ok_button){
			mClickOK = true;
			// A null password comes back for a missing user, a missing connection or an SQL error,
			// and any of these fails the check.
			String password = mView.mMysqlDB.getUserPassword(getUser());
			// The check needs both a matching password and a user priority of at least mOPType.
			mCheckOK = password != null && password.equals(new String(password_field.getPassword()))
				&& PowerViewUtil.checkUserPriority(mView,getUser(),mOPType);
		}
		// Cancel leaves both flags as they were, so the caller resets mClickOK before each
		// showing.
		setVisible(false);
	}

	public void setMainWin(PowerView view){
		mView = view;
	}

	public void setLoginType(int type){
		mLoginType = type;
	}

	public void setOPType(int type){
		mOPType = type;
	}

	public String getUser(){
		return user_field.getText();
	}
}
