/*
 * Gives a desktop window for working with one remote storage session through a
 * StorageServiceClientView. Two buttons open an input prompt and one acts at once; each calls the
 * matching view method. All three report on one shared status label: black text on success, or the
 * exception's message in red on failure. The constructor creates the view before adding any
 * component, so if the registry lookup or the instance request fails, construction throws and no
 * window is shown.
 */
package belviVex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import storageServer.InstanceException;

public class StorageServiceClientGUIToMonitor extends JFrame{

	
	private static final long serialVersionUID = -6792389148344039091L;

	private final StorageServiceClientView storageService;
	/**
	 * The three handlers share this one label, and each result overwrites the last, so only the
	 * most recent outcome is visible.
	 */
	private final JLabel statusLabel = new JLabel("Storage initialized");

	

	private JButton initPutNextEntryButton(){
		JButton putNextEntryButton = new JButton("Create a new entry");
		putNextEntryButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				putNextEntryActionListener();
			}
		});
		return putNextEntryButton;
	}
	

	private JButton initWriteButton(){
		JButton writeButton = new JButton("Fill current entry");
		writeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				writeActionListener();
			}
		});
		return writeButton;
	}

	private Component initCloseButton(){
		JButton closeButton = new JButton("Close session");
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				closeActionListener();
			}
		});
		return closeButton;
	}
	


	/**
	 * If the dialog is cancelled, showInputDialog returns null and no remote call is made; an
	 * empty string is still sent as an entry name.
	 */
	private void putNextEntryActionListener(){
		String response = JOptionPane.showInputDialog(this, "Insert the entry name");
		if(response!=null){
			try {
				storageService.putNextEntry(response);
				statusLabel.setText("Entry created");
				statusLabel.setForeground(Color.black);
			}catch (Exception ex) {
				statusLabel.setText(ex.getMessage());
				statusLabel.setForeground(Color.red);
			} 
		}
	}

	private void writeActionListener(){
		String response = JOptionPane.showInputDialog(this, "Insert the data to write:");
		if(response!=null){
			try {
				// getBytes uses the platform default charset, so the bytes sent for non-ASCII text
				// depend on the JVM's settings.
				storageService.write(response.getBytes());				
				statusLabel.setText("Data written");
				statusLabel.setForeground(Color.black);
			}catch (Exception ex) {
				statusLabel.setText(ex.getMessage());
				statusLabel.setForeground(Color.red);
			} 
		}
	}

	/**
	 * There is no prompt here: close is called at once, and a failure's message replaces the label
	 * text in red.
	 */
	private void closeActionListener(){

		try {
			storageService.close();
			statusLabel.setText("Storage service closed");
			statusLabel.setForeground(Color.black);
		}catch (Exception ex) {
			statusLabel.setText(ex.getMessage());
			statusLabel.setForeground(Color.red);
		} 

	}



	public StorageServiceClientGUIToMonitor() throws RemoteException, NotBoundException, InstanceException{
		super("Storage Service Client");
		this.setPreferredSize(new Dimension(300, 200));
		this.storageService =  new StorageServiceClientView();
		// Four rows, filled top to bottom in the order of the add calls below: three buttons, then
		// the status label.
		this.setLayout(new GridLayout(4,1));
		this.add(initPutNextEntryButton());
		this.add(initWriteButton());
		this.add(initCloseButton());
		this.add(statusLabel);
		this.pack();
		this.setVisible(true);
		// Closing the window ends the whole JVM rather than only hiding the frame.
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}



	public static void main(String[] args){
		try {
			new StorageServiceClientGUIToMonitor();
		} catch (Exception e) {
			// Failures while building the window or getting the remote instance end up here and
			// are printed as exception class and message.
			System.out.println(e.getClass() + ": " + e.getMessage());
		}
	}


}
