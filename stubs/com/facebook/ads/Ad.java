// Stand-in for the Audience Network SDK (see README): an ad that a listener is told about.
package com.facebook.ads;

public interface Ad {
}
