// Stand-in for the ad library class that holds the app-list server's addresses. Only d and e are
// used; they point at the stand-in server (stubs/server) on this machine, and a test may repoint
// them.
package com.adwhirl.eventadapter;

public class a {
  /** The app list, entries name)package)iconUrl)description separated by ';'. */
  public static String d = "http://localhost:8080/applist.txt";
  /** The app list's version, a whole number. */
  public static String e = "http://localhost:8080/version.txt";
}
