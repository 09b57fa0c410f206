/*
 * Runs a console loop that reads one line per command, checks it against a pattern and forwards it
 * to a single StorageServiceClientView. A failing remote call prints its exception and the loop
 * goes on. The 'e' command, or any exception outside the per-command handlers, leaves the loop.
 */
package belviVex;

import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StorageServiceClientToMonitor {
	/**
	 * Group 1 matches a bare e, f or c. Otherwise group 3 is p or w and group 4 is everything
	 * after the first space, so "p a b" gives command 'p' with data "a b". A lone "p" does not
	 * match.
	 */
	private static final Pattern validCommand = Pattern.compile("([efc])|(([pw]) (.*))");

	public static void main(String[] args) {
		StorageServiceClientView ss = null;
		try {
			ss = new StorageServiceClientView();
			menu();
			Scanner scanner = new Scanner(System.in);
			String command ;
			while(true){

				System.out.print("> ");

				// At end of input nextLine throws, which leaves the loop through the outer catch
				// and still reaches the finally block.
				command = scanner.nextLine();
				Matcher m =  validCommand.matcher(command);
				if(m.matches()){
					char opcao;
					String data = null;
					if(m.group(1)!=null)
						opcao = m.group(1).charAt(0);
					else{
						opcao = m.group(3).charAt(0);
						data = m.group(4);
					}

					switch(opcao){
						case 'p':
							try {
								ss.putNextEntry(data);
							} catch (Exception e) {
								System.out.println(e.getClass() + ": " +e.getMessage());
							}
							break;
						case 'w':
							try {
								ss.write(data.getBytes());
							} catch (Exception e) {
								System.out.println(e.getClass() + ": " +e.getMessage());
							}
							break;

						case 'f':
							try {
								ss.finish();
							} catch (Exception e) {
								System.out.println(e.getClass() + ": " +e.getMessage());
							}
							break;


						case 'c':
							try {
								ss.close();
							} catch (Exception e) {
								System.out.println(e.getClass() + ": " +e.getMessage());
							}
							break;

						case 'e':
							return;
						default:
							// The pattern only admits p, w, f, c and e, so this branch runs only
							// if the pattern and the cases stop agreeing.
							throw new UnsupportedOperationException("ERROR: Cannot interpret a valid command!");	
					}
				}else{
					System.out.println("INVALID COMMAND!");
					System.out.println("StorageService:" + ss);
					menu();
				}
			}
		} catch (Exception e) {
			System.out.print(e.getMessage());
		} finally {
			// Exit and failed input both hand the instance back to the service.
			if (ss != null)
				try {
					ss.unbind();
				} catch (Exception e) {
					System.out.print(e.getMessage());
				}
		}
	}

	private static void menu(){
		System.out.println(" p NAME\tputNextEntry");
		System.out.println(" w DATA\twrite");
		System.out.println(" f \tfinish");
		System.out.println(" c \tclose");
		System.out.println(" e \texit");
	}
}
