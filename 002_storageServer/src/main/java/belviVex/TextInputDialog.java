/*
 * A modal dialog with a message above a text field: setVisible in the constructor blocks until the
 * dialog closes, so getResponse is meaningful only after construction returns.
 */
package belviVex;

import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class TextInputDialog extends JDialog {

	private static final long serialVersionUID = 437135093657471934L;
	private final JTextField textField = new JTextField();
	
	public TextInputDialog(JFrame owner, String message) {
		super(owner, true);
		this.setLayout(new GridLayout(2, 1));
		this.add(new JLabel(message));
		this.add(textField);
		this.pack();
		this.setVisible(true);		
	}
	
	/**
	 * Returns whatever text is left in the field, which is an empty string if nothing was typed.
	 */
	public String getResponse(){
		return textField.getText();
	}

}
