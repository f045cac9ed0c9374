/*
 * Declares one method that returns a Class object of any type.
 */
package appcore;

public interface AppSettings {
    Class<?> getLogicClass();
}
