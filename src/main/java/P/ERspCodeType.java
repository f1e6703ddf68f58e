/*
 * A fixed set of four response-code constants, each an int code plus a name. The private
 * constructor registers each one in a static table, and the two convert methods search that table.
 */
package P;

public final class ERspCodeType
{
    public static final int _EPT_NONE = 0;
    public static final int _EPT_ERROR = 1;
    public static final int _EPT_WARM = 2;
    public static final int _ENID_END = 3;

    /**
     * Must come before the constants, because during class initialization their constructors store
     * themselves into it at their index.
     */
    private static ERspCodeType[] __values = new ERspCodeType[4];
    public static final ERspCodeType EPT_NONE = new ERspCodeType(0, 0, "EPT_NONE");
    public static final ERspCodeType EPT_ERROR = new ERspCodeType(1, 1, "EPT_ERROR");
    public static final ERspCodeType EPT_WARM = new ERspCodeType(2, 2, "EPT_WARM");
    public static final ERspCodeType ENID_END = new ERspCodeType(3, 3, "ENID_END");

    public int value()
    {
        return this.__value;
    }

    /**
     * convert(1) walks the table and returns EPT_ERROR, while a code with no entry trips the
     * assertion if assertions are enabled and otherwise yields null.
     */
    public static ERspCodeType convert(int value)
    {
        for (int i = 0; i < __values.length; ++i)
        {
            if (__values[i].value() == value)
                return __values[i];
        }
        assert false;
        return null;
    }

    public static ERspCodeType convert(String name)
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

    /**
     * Index and value are passed separately, though every constant here uses the same number for
     * both.
     */
    private ERspCodeType(int index, int value, String name)
    {
        this.__T = name;
        this.__value = value;
        __values[index] = this;
    }

    private int __value;
    private String __T = new String();
}
