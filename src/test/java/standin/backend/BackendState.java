package standin.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Tests' view of the backend stand-in's state (same package, so it reads the package-private store). */
public final class BackendState {
  private BackendState() {
  }

  /** The stored user or anchor record (live: changes show at once on the server). */
  public static JsonObject user(String userId) {
    return BackendServer.store.users.get(userId);
  }

  /** Adds a user or anchor record (an anchor has role "2"). */
  public static void addUser(JsonObject user) {
    BackendServer.store.users.put(Json.str(user, "userId"), user);
  }

  /** The live seed (config, tabs, ...) the config operations answer from. */
  public static JsonObject seed() {
    return BackendServer.store.seed;
  }

  /** Records of the given kind ("feedback", ...) in arrival order. */
  public static List<JsonObject> records(String kind) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject r : BackendServer.store.records) if (kind.equals(Json.str(r, "kind"))) out.add(r);
    return out;
  }
}
