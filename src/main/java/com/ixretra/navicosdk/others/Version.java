/*
 * Holds a dotted numeric version string and orders versions part by part as integers, with missing
 * trailing parts counted as zero, so "1.2" equals "1.2.0" and "1.10" is greater than "1.9". The
 * constructor rejects null and any malformed string, and equals and isGreaterThanOrEqualTo both go
 * through compareTo.
 */
package com.ixretra.navicosdk.others;

public class Version implements Comparable<Version> {

  private String version;

  public Version(String version) {
    if (version == null)
      throw new IllegalArgumentException("Version can not be null");
    // Accepts "3" or "1.20.4"; rejects empty parts such as "1..2", a leading or trailing dot,
    // signs, spaces and letters.
    if (!version.matches("[0-9]+(\\.[0-9]+)*"))
      throw new IllegalArgumentException("Invalid version format");
    this.version = version;
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    // The exact class check keeps subclass instances from comparing equal to a Version.
    if (o == null || Version.class != o.getClass()) return false;
    return compareTo((Version) o) == 0;
  }

  /**
   * Equal versions hash alike: trailing zero parts are left out and each part counts as a number.
   */
  @Override public int hashCode() {
    String[] parts = this.get().split("\\.");
    int length = parts.length;
    // For "2.0.0" the loop stops at length 1 and the hash is 2, the same as for "2".
    while (length > 1 && Integer.parseInt(parts[length - 1]) == 0)
      length--;
    int hash = 0;
    for (int i = 0; i < length; i++)
      hash = 31 * hash + Integer.parseInt(parts[i]);
    return hash;
  }

  public final String get() {
    return this.version;
  }

  public boolean isGreaterThanOrEqualTo(Version other) {
    return compareTo(other) >= 0;
  }

  @Override public int compareTo(Version that) {
    // A null argument sorts below every version.
    if (that == null)
      return 1;
    String[] thisParts = this.get().split("\\.");
    String[] thatParts = that.get().split("\\.");
    int length = Math.max(thisParts.length, thatParts.length);
    // Example: "1.2" against "1.2.1" gives 1 = 1 and 2 = 2, then the padded 0 is less than 1, so
    // the result is -1.
    for (int i = 0; i < length; i++) {
      int thisPart = i < thisParts.length ?
              Integer.parseInt(thisParts[i]) : 0;
      int thatPart = i < thatParts.length ?
              Integer.parseInt(thatParts[i]) : 0;
      if (thisPart < thatPart)
        return -1;
      if (thisPart > thatPart)
        return 1;
    }
    return 0;
  }

}
