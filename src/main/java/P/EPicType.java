/*
 * A fixed set of four picture-type constants, each pairing an int code with its name. The private
 * constructor registers every instance in a static table, and both convert methods search that
 * table, one by code and one by name.
 */
package P;

public final class EPicType
{
    public static final int _EPT_SMALL = 0;
    public static final int _EPT_MIDDLE = 1;
    public static final int _EPT_LARGE = 2;
    public static final int _ENID_END = 3;

    /**
     * Declared before the constants so that the table exists when their constructors fill slots 0
     * to 3.
     */
    private static EPicType[] __values = new EPicType[4];
    public static final EPicType EPT_SMALL = new EPicType(0, 0, "EPT_SMALL");
    public static final EPicType EPT_MIDDLE = new EPicType(1, 1, "EPT_MIDDLE");
    public static final EPicType EPT_LARGE = new EPicType(2, 2, "EPT_LARGE");
    public static final EPicType ENID_END = new EPicType(3, 3, "ENID_END");

    public int value()
    {
        return this.__value;
    }

    /**
     * Searches the four entries in order: convert(2) returns EPT_LARGE, while an unknown code such
     * as 7 fails the assertion when assertions are on and otherwise returns null.
     */
    public static EPicType convert(int value)
    {
        for (int i = 0; i < __values.length; ++i)
        {
            if (__values[i].value() == value)
                return __values[i];
        }
        assert false;
        return null;
    }

    /**
     * Matches the exact, case-sensitive name that toString returns, so convert("EPT_MIDDLE") gives
     * the entry with code 1.
     */
    public static EPicType convert(String name)
    {
        for (int i = 0; i < __values.length; ++i)
        {
            if (__values[i].toString().equals(name))
                return __values[i];

        }

        assert false;
        return null;
    }

    public String toString()
    {
        return this.__T;
    }

    private EPicType(int index, int value, String name)
    {
        this.__T = name;
        this.__value = value;
        __values[index] = this;
    }

    private int __value;
    private String __T = new String();
}
