/*
 * Named list of Function entries, appended freely and removed one at a time by matching type.
 */
package app.device.session;

import com.renvivex.easiair.protocol.connect.Function;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FunctionList {

  private String name;
  private List<Function> functions;

  {
    // An instance initializer, so the list exists before any constructor runs.
    functions = new CopyOnWriteArrayList<>();
  }

  public void add(Function function) {
    functions.add(function);
  }

  public String getName() {

    return name;
  }

  /**
   * Only the first entry of that type goes; any others stay.
   */
  public void removeByType(Function function) {
    for (int i = 0; i < functions.size(); i++) {
      if (functions.get(i).getType() == function.getType()) {
        functions.remove(i);
        break;
      }
    }
  }

  public void setName(String name) {
    this.name = name;
  }

  public int size() {
    return functions.size();
  }
}
