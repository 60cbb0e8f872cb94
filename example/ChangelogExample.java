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
      prop.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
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
