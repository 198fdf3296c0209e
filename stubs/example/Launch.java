// Stand-in for the game start: as MixinSquared does, it creates each class under the mod's
// "mixinsquared" entrypoint and asks it about each mixin named on the command line.
package example;

import com.bawnorton.mixinsquared.api.MixinCanceller;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.List;

public class Launch {

    public static void main(String[] args) throws Exception {
        JsonElement mod = JsonParser.parseReader(new InputStreamReader(Launch.class.getResourceAsStream("/fabric.mod.json")));
        for (JsonElement entrypoint : mod.getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("mixinsquared")) {
            MixinCanceller canceller = (MixinCanceller) Class.forName(entrypoint.getAsString()).getConstructor().newInstance();
            for (String mixin : args) {
                // Passes an empty target list, whereas MixinSquared passes the mixin's target
                // class names.
                System.out.println((canceller.shouldCancel(List.of(), mixin) ? "cancelled " : "applied ") + mixin);
            }
        }
    }
}
