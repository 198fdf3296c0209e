// Stand-in for MixinSquared's canceller interface: MixinSquared asks it whether to cancel a mixin.
package com.bawnorton.mixinsquared.api;

import java.util.List;

public interface MixinCanceller {
    boolean shouldCancel(List<String> targetClassNames, String mixinClassName);
}
