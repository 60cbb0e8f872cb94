/*
 * Tests the changelog connector against an in-memory UnboundID directory, and tests the LDIF
 * parser on a fixed string. The five changes are made once for the whole class, and each test
 * picks its starting change with nsChangenumber. connect builds every connector the same way and
 * collects its log messages in the shared messages list, which the timeout test clears before
 * reading.
 */
package com.renrorel.connector;

import static org.junit.Assert.*;

import com.renrorel.entry.Entry;
import com.renrorel.parser.rspLdif;
import com.unboundid.ldap.listener.*;
import java.util.*;
import org.junit.*;

public class rscNetscapeChangelogTest
{
  static InMemoryDirectoryServer server;
  static List<String> messages = new ArrayList<>();

  // Changes 1 to 5: add base, add uid=a with sn A, sn to B, modrdn to uid=b, delete uid=b
  @BeforeClass
  public static void startDirectory() throws Exception
  {
    InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
    // A limit above zero makes the server keep a changelog, and nine holds all five changes.
    config.setMaxChangeLogEntries(9);
    server = new InMemoryDirectoryServer(config);
    server.startListening();
    String a = "dn: uid=a,dc=example,dc=com";
    server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
    server.add(a, "objectClass: person", "objectClass: uidObject", "uid: a", "cn: A", "sn: A");
    server.modify(a, "changetype: modify", "replace: sn", "sn: B");
    server.modifyDN("uid=a,dc=example,dc=com", "uid=b", true);
    server.delete("uid=b,dc=example,dc=com");
  }

  static rscNetscapeChangelog connect(String... params) throws Exception
  {
    Properties prop = new Properties();
    prop.put("ldapUrl", "ldap://localhost:" + server.getListenPort());
    prop.put("ldapSearchBase", "cn=changelog");
    for (int i = 0; i < params.length; i += 2) {
      prop.put(params[i], params[i + 1]);
    }
    // Overriding logmsg sends debug output into messages instead of standard output.
    rscNetscapeChangelog connector = new rscNetscapeChangelog() {
      public void logmsg(String msg) {
        messages.add(msg);
      }
    };
    connector.initialize(prop);
    connector.selectEntries();
    return connector;
  }

  @Test
  public void readsChangesInTurnWithChangesMerged() throws Exception
  {
    // Change 2 is the add of uid=a, so the read after it should be change 3, the sn modify.
    rscNetscapeChangelog connector = connect("nsChangenumber", "2");
    Entry add = connector.getNextEntry();
    assertEquals("2", add.getString("changenumber"));
    assertEquals("A", add.getString("sn"));
    Entry modify = connector.getNextEntry();
    assertEquals("modify", modify.getString("changetype"));
    assertEquals("B", modify.getString("sn"));
  }

  @Test
  public void changeWithoutChangesThrowsAndNextIsRead() throws Exception
  {
    rscNetscapeChangelog connector = connect("nsChangenumber", "4");
    // Change 4 is the modrdn: the first read is expected to throw, and a second read to move on to
    // change 5.
    assertThrows(Exception.class, connector::getNextEntry);
    Entry delete = connector.getNextEntry();
    assertEquals("5", delete.getString("changenumber"));
    assertEquals("delete", delete.getString("changetype"));
  }

  @Test
  public void givesNullOnceTimeoutHasRunOut() throws Exception
  {
    // Change 6 does not exist, so the read should give null after one wait, and debug true lets
    // the wait message reach messages.
    rscNetscapeChangelog connector = connect("nsChangenumber", "6", "nsTimeout", "1",
        "nsSleepInterval", "1", "debug", "true");
    messages.clear();
    assertNull(connector.getNextEntry());
    assertEquals(1, messages.stream().filter(m -> m.startsWith("Wait for next")).count());
  }

  @Test
  public void ldifJoinsFoldedLinesAndDecodesBase64() throws Exception
  {
    rspLdif ldif = new rspLdif();
    ldif.initParser();
    // The folded " e" line joins onto "cn: Ren" to give Rene, the "-" line has no colon and is
    // skipped, :: marks base64, and the empty line ends the first record.
    ldif.setInputStream("replace: cn\ncn: Ren\n e\n-\ndescription:: w6l0w6k=\n\nsn: X\n");
    Entry entry = ldif.readEntry();
    assertEquals("Rene", entry.getString("cn"));
    assertEquals("\u00e9t\u00e9", entry.getString("description"));
    assertEquals("X", ldif.readEntry().getString("sn"));
    assertNull(ldif.readEntry());
  }
}
