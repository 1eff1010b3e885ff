// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), only the members the app calls.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class FilterWord {
    private final List<FilterWord> options = new ArrayList<>();
    private String name;

    /**
     * No name or option is ever set in this stub, so getName gives null and hasSecondOptions gives
     * false, while Pangle's filter words come filled in by the SDK.
     */
    public String getName() {
        return name;
    }

    public boolean hasSecondOptions() {
        return !options.isEmpty();
    }

    public List<FilterWord> getOptions() {
        return options;
    }
}
