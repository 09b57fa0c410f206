package rabbitMQ;

import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Console client that reads one command per line and forwards it to a single ChannelImplementation
 * until 'e' is entered.
 */
public class ChannelClientToMonitor {
	
	
	/**
	 * Regex for allowed commands
	 */
	private static final Pattern validCommand = Pattern.compile("([ec])|(([drg]) (.*))|(([p]) ([^ ]*) (.*))");
	
	
	/**
	 * Main
	 * @param args
	 */
	public static void main(String[] args){
		// the channel to use
		ChannelImplementation channel = null;
		// all exceptions leading to finish execution
		try {
			// initilize channel
			channel = new ChannelImplementation();
			menu();
			// reads commands from standard input
			Scanner in = new Scanner(System.in);
			String line;
			while (true){
				System.out.print("> ");
				line = in.nextLine();
				// check whether is valid
				Matcher matcher = validCommand.matcher(line);
				// Groups 1, 3 and 6 are alternatives, so exactly one is non-null after a full
				// match; "p Q" without a message fails to match.
				if (matcher.matches()){
					// intepets the command
					char command = ' ';
					String name = null;
					String message = null;
					if (matcher.group(1) != null) {
						command = matcher.group(1).charAt(0);
					}
					if (matcher.group(3) != null) {
						command = matcher.group(3).charAt(0);
						name = matcher.group(4); 
					}
					if (matcher.group(6) != null) {
						command = matcher.group(6).charAt(0);
						// The queue name for 'p' cannot contain spaces, but the message after the
						// second space may.
						name = matcher.group(7);
						message = matcher.group(8);
					}
					// executes it
					try {
						// The blank initial command reaches only the default branch.
						switch (command){
						case 'c':
							channel.close();
							break;
						case 'd':
							channel.queueDeclare(name);
							break;
						case 'e':
							channel.shutdown();
							// Returning ends the loop; shutdown has already closed the connection.
							return;
						case 'g':
							System.out.println(channel.basicGet(name));
							break;
						case 'p':
							channel.basicPublish(name, message);
							break;
						case 'r':
							channel.queueDelete(name);
							break;
						default:
							throw new UnsupportedOperationException("ERROR: Cannot interpret a valid command!");
						}
					}
						catch (Exception e){
							// catch eventual exceptions and restart
						System.out.println(e.getClass() +": " + e.getMessage());
					}
				}
				else{
					System.out.println("INVALID COMMAND!");
					menu();
				}
			}
		} catch (Exception e) {
			// Any uncaught failure, including end of input from nextLine, ends the program after
			// printing its message and releasing the channel as exit does.
			System.out.print(e.getMessage());
			if (channel != null)
				channel.shutdown();
		}
	}
	
	

	/**
	 * Prints the menu with available commands
	 */
	private static void menu (){
		System.out.println(" d NAME\t" + "queueDeclare");
		System.out.println(" r NAME\t" + "queueDelete");
		System.out.println(" p NAME MESSAGE\t" + "basicPublish");
		System.out.println(" g NAME\t" + "basicGet");
		System.out.println(" c \t" + "close");
		System.out.println(" e \t" + "exit");
	}
	
}
