/*
 * Appends timestamped error reports to text files. Each entry is the current date, the report text
 * and a dashed separator line. Both writers open their file in append mode, create it if it is
 * absent, and are static synchronized, so calls through this class write one entry at a time. The
 * Throwable overload formats the throwable and its frames into text and hands it to save, which
 * writes into the configured exception folder and file.
 */
package zendelio.record;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.List;

import zendelio.config.BaseConfiguration;

public class ExceptionRecord {

	
	/**
	 * Appends one entry: the timestamp, methodString, the exception's toString, one tab-indented
	 * line per stack frame, then the separator. An IOException is printed and not rethrown, and
	 * the writer is closed in finally whenever it was opened.
	 */
	public static synchronized void saveException(Exception e, String methodString, List<String> statementList, String exceptionFileName){
		BufferedWriter out = null;
		File file = new File(exceptionFileName);
		try {
			if (!file.exists()) {
				file.createNewFile();
	        }
			out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file, true)));
			out.write(new Date(System.currentTimeMillis()).toString() + "\r\n");
			out.write(methodString + "\r\n");
			out.write(e + "\r\n");
			for (StackTraceElement element : e.getStackTrace()) {
				out.write("\t" + element + "\r\n");
			}
			// The separator is followed by CRLF and an extra LF, which leaves a blank line between
			// entries.
			out.write("------------------------------" + "\r\n" + "\n");
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Text is written as given between the timestamp and the separator, so callers supply their
	 * own line endings.
	 */
	public static synchronized void save(String text){
		File outputFolder = new File(BaseConfiguration.getExceptionOutputFolder());
		if (!outputFolder.exists()){
			outputFolder.mkdirs();
		}
		// The path is a plain string concatenation, so the folder setting must carry its own
		// trailing separator.
		String exceptionFileName = BaseConfiguration.getExceptionOutputFolder() + BaseConfiguration.getExceptionFileName();
		File file = new File(exceptionFileName);
		BufferedWriter out = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
	        }
			out = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file, true)));
			out.write(new Date(System.currentTimeMillis()).toString() + "\r\n");
			out.write(text);
			out.write("------------------------------" + "\r\n" + "\n");
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public static synchronized void saveException(Throwable e){
		StringBuffer sb = new StringBuffer();
		sb.append(e + "\r\n");
		// A null throwable still yields a line reading null, with no frames after it.
		if (e != null){
			for (StackTraceElement element : e.getStackTrace()) {
				sb.append("\t" + element + "\r\n");
			}
		}

		save(sb.toString());
	}

}
