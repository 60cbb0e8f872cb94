package com.renrorel.connector;

import com.renrorel.entry.Entry;
import java.util.Collections;
import java.util.Hashtable;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.directory.*;

/**
 * Access an LDAP directory through JNDI.
 */
public class rscLdap extends rscConnector
{
  private DirContext ctx;

  /**
   * Connect to ldapUrl, binding as ldapUsername with ldapPassword when a user name is given.
   */
  public void initialize(Object prop) throws Exception
  {
    super.initialize(prop);

    Hashtable<String, String> env = new Hashtable<>();
    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
    env.put(Context.PROVIDER_URL, getParam("ldapUrl"));
    String user = getParam("ldapUsername");
    if (user != null) {
      env.put(Context.SECURITY_PRINCIPAL, user);
      env.put(Context.SECURITY_CREDENTIALS, getParam("ldapPassword"));
    }
    ctx = new InitialDirContext(env);
  }

  /**
   * Read the entry with the DN given as value ($dn is the only key), or null when there is none.
   */
  public Entry findEntry(String key, String value) throws Exception
  {
    Entry entry = new Entry();
    try {
      for (Attribute attr : Collections.list(ctx.getAttributes(value).getAll())) {
        for (int i = 0; i < attr.size(); i++) {
          entry.addAttributeValue(attr.getID(), attr.get(i));
        }
      }
    } catch (NameNotFoundException e) {
      return null;
    }
    return entry;
  }
}
