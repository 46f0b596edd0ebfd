/*
 * Declares an empty grenade class that holds no state or behaviour.
 */
package objects;

public class Grenade {

}
