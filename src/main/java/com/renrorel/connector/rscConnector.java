package com.renrorel.connector;

import java.util.Map;
import java.util.Objects;

/**
 * The base of all connectors: keeps the parameters and writes messages.
 */
public class rscConnector
{
  /**
   * The parameters, a Map such as java.util.Properties
   */
  private Map<?, ?> params;

  public void initialize(Object prop) throws Exception
  {
    params = (Map<?, ?>) prop;
  }

  /**
   * The value of a parameter, or null when it is not set
   */
  public String getParam(String name)
  {
    return Objects.toString(params.get(name), null);
  }

  public boolean debugMode()
  {
    return "true".equals(getParam("debug"));
  }

  public void logmsg(String msg)
  {
    System.out.println(msg);
  }

  public void debug(String msg)
  {
    if (debugMode()) {
      logmsg(msg);
    }
  }
}
