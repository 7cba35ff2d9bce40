// Stand-in for the uni-app host's UniJSCallback (the host program is not to be had here).
package io.dcloud.feature.uniapp.bridge;

/** A JS function handed to a module method; invoke passes its argument back to JS. */
public interface UniJSCallback {
    void invoke(Object data);
}
