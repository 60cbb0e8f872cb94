/*
 * Loads name=value arguments into Properties, starts the changelog connector with them, prints its
 * version, then prints every entry until getNextEntry returns null.
 */
import com.renrorel.connector.rscNetscapeChangelog;
import com.renrorel.entry.Entry;
import java.util.Properties;

/**
 * Plays the program that loads the connector, given its parameters as name=value.
 */
public class ChangelogExample
{
  public static void main(String[] args) throws Exception
  {
    Properties prop = new Properties();
    for (String arg : args) {
      // The limit of 2 keeps later = signs in the value, so a=b=c gives name a and value b=c.
      String[] pair = arg.split("=", 2);
      prop.put(pair[0], pair[1]);
    }
    rscNetscapeChangelog connector = new rscNetscapeChangelog();
    connector.initialize(prop);
    connector.selectEntries();
    System.out.println(connector.getVersion());
    for (Entry entry; (entry = connector.getNextEntry()) != null;) {
      System.out.println(entry);
    }
  }
}
