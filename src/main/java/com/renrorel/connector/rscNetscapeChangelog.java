package com.renrorel.connector;

import com.renrorel.entry.Entry;
import com.renrorel.parser.rspLdif;

/**
 * Access the Netscape changelog for a Netscape LDAP directory.
 */
public class rscNetscapeChangelog extends rscLdap 
{
  /**
   * The starting number for the changelog
   */
  private int changenumber      =  1;
  /**
   * The time to sleep after each try to read the next changelog entry
   */
  private int sleepInterval     = 60;
  /**
   * The number of seconds after which the connector gives up waiting for another change
   * number. 0 means, the connector runs endless.
   */
  private int timeout           =  0;
  /**
   * The LDIF parser to handle incoming change records
   */
  private rspLdif ldif;

  /**
   * Overridden from rscConnector
   * 
   * Store the given parameters for later use and read the changelog
   * specific parameter values.
   * 
   * @param    prop   The desired properties to be passed to the newly
   *                  created connector.
   * 
   * @exception Exception 
   */
  public void initialize(Object prop) throws Exception 
  {
    super.initialize(prop);

    // nsChangenumber
    String changeNum = getParam("nsChangenumber");
    // Only here does an empty value keep the default. Non-numeric values make parseInt throw out
    // of initialize.
    if (changeNum != null && !changeNum.equals("")) {
      changenumber = Integer.parseInt(changeNum);
    }

    // nsTimeout
    String tmp = getParam("nsTimeout");
    if (tmp != null) {
      timeout = Integer.parseInt(tmp);
    }
    
    // nsSleepInterval
    tmp = getParam("nsSleepInterval");
    if (tmp != null) {
      sleepInterval = Integer.parseInt(tmp);
    }

    if (debugMode()) {
      logmsg("Starting change number: " + changenumber);
      logmsg("          Read Timeout: " + timeout);
      logmsg("         Poll Interval: " + sleepInterval);
    }

    // One parser is kept for the connector's lifetime and re-pointed at each entry's changes text.
    ldif = new rspLdif();
    ldif.initParser();
  }
  
  /**
   * There is nothing to select
   */
  public void selectEntries() throws Exception 
  {
  }
  
  /**
   * Get the Netscape changelog entry with the number
   * stored in member changenumber, waiting until it appears.
   * 
   * @exception Exception
   */
  public Entry getNextEntry() throws Exception 
  {
      Entry entryAll = null;
      
      // The timeout runs from the start of each call, not from initialize. It is checked only
      // after a sleep, in whole seconds. With timeout 60 and sleepInterval 60, null comes back
      // after about 60 seconds.
      long starttime = System.currentTimeMillis();
      long now       = 0;
      
      // Loop until we find a logmessage to return
      while (entryAll == null) {
        // Build the DN of the changelog entry for the change number
        String dnChLg = "changenumber=" + changenumber + "," + getParam("ldapSearchBase");
        debug("Read: " + dnChLg);
    
        // Try to get the changelog entry from the directory
        entryAll = findEntry("$dn", dnChLg);
        
        // If the lookup was successful, we can return the entry and increment the counter for the next call
        if (entryAll != null) {
          debug("Got next changelog: " + dnChLg);
          
          // The counter advances before parsing, so if parseEntry throws, the next call reads the
          // following change number and this one is not retried.
          changenumber++;

          return parseEntry(entryAll);
        }
        
        debug("Wait for next changelog entry: " + dnChLg);
        // Sleep for the given number of seconds
        Thread.sleep(sleepInterval*1000);

        // If a timeout is given, check if it has expired
        if (timeout != 0) {
          now = System.currentTimeMillis();
          
          // Find out if we waited long enough
          if ((now - starttime)/1000 >= timeout) {
            // Log a message and return null
            logmsg("Timeout waiting for next changelog entry");
            return null;
          }
        }
      }

      return null;
  }
  
  public Entry parseEntry(Entry entryAll) throws Exception 
  {
    String operation = entryAll.getString("changetype");
    
    // If this is a delete, we have nothing more to do than return the entry
    if (operation.equals("delete")) {
      // Delete records carry no changes to parse and are returned as read.
      return entryAll;
    }
    
    String changes = entryAll.getString("changes");
    
    if (changes == null) {
      throw new Exception("Entry does not contain a valid changelog entry (changes attribute missing) for operation: " + operation);
    }
      
    // Reset the input stream of the parser
    ldif.setInputStream(changes);

    // Only one record is read from the changes text, and its attributes are merged into the
    // changelog entry itself.
    Entry entryParsed = ldif.readEntry();
    
    if (entryParsed == null) {
      throw new Exception("Unable to parse changes attribute");
    }
    
    // Merge the results into the one entry
    entryAll.merge(entryParsed);
    
    return entryAll;
  }
  
  // Get the version id of the connector
  public String getVersion() 
  {
    String versionId = "$Revision: 1.6 $";
    String date      = "$Date: 2001/09/14 07:01:57 $";

    return versionId + "\n" + date;
  }
}
