/*
 * Lists grenade kinds; toString gives the lowercase constant name without digits.
 */
package enums;

public enum GrenadeType {

    FRAG, SMOKE, MOLOTOV, FLASH_BANG, TEAR_GAS, UNKNOWN;

    public String toString() {
        return name().toLowerCase().replaceAll("\\d", "").trim();
    }

}
