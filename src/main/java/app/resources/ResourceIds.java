/*
 * Defines fixed tables of attribute ids grouped into sets, plus int constants that give positions
 * inside those sets. No method runs here: each set is a public static final int array built once
 * when the class is initialized, and each constant named ATTRS_n_k holds k, so ATTRS_n[ATTRS_n_k]
 * is the k-th id of set n. Every set lists its ids in ascending numeric order. The same id can sit
 * at different positions in different sets, so a position constant is valid only for the set whose
 * number it carries.
 */
package app.resources;

/**
 * Attribute sets read from styled resources. Each {@code int[]} lists the attribute ids of one set;
 * the int constants that follow a set give the position of an attribute inside that set.
 */
public final class ResourceIds {
    /**
     * Holds 29 ids and has no position constants. final fixes only the array reference, not its
     * elements, so every holder of this array shares one instance and must treat it as read-only.
     * Inserting an id in the middle of any set shifts every later position by one, so indexes into
     * that set have to be recounted after such an edit.
     */
    public static final int[] ATTRS_01 = new int[]{2130903103, 2130903112, 2130903113, 2130903295, 2130903296,
            2130903297, 2130903298, 2130903299, 2130903300, 2130903336, 2130903354, 2130903355, 2130903379,
            2130903491, 2130903497, 2130903503, 2130903504, 2130903507, 2130903520, 2130903535, 2130903661,
            2130903726, 2130903816, 2130903823, 2130903824, 2130903910, 2130903913, 2130904000, 2130904011};

    /**
     * One-element set whose only id also opens ATTRS_32 and ATTRS_46 at position 0. The three are
     * separate array objects, so editing one leaves the others unchanged.
     */
    public static final int[] ATTRS_02 = new int[]{16842931};

    /**
     * This single id also appears in ATTRS_24 at position 0 and in ATTRS_90 at position 3. The
     * same id therefore needs a different index in each set.
     */
    public static final int[] ATTRS_03 = new int[]{16843071};

    /**
     * Empty set of length zero. It has no valid position, so indexing it even at 0 throws
     * ArrayIndexOutOfBoundsException, and a loop over it does nothing.
     */
    public static final int[] ATTRS_04 = new int[0];

    /**
     * Shares its first two ids with ATTRS_01 at the same positions, but the sets diverge after
     * that. For example, 2130903913 is at position 4 here and at position 26 in ATTRS_01.
     */
    public static final int[] ATTRS_05 = new int[]{2130903103, 2130903112, 2130903244, 2130903491, 2130903913,
            2130904011};

    public static final int[] ATTRS_06 = new int[]{2130903400, 2130903521};

    public static final int[] ATTRS_07 = new int[]{16842994, 2130903160, 2130903161, 2130903649, 2130903650,
            2130903723, 2130903872, 2130903874};

    /**
     * Holds the same six ids in the same order as ATTRS_79, but the two are distinct objects. So
     * == between them is false, while Arrays.equals reports them equal.
     */
    public static final int[] ATTRS_08 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    /**
     * The id 16843161 ends this set at position 1, begins ATTRS_10 at position 0, and is the whole
     * of ATTRS_80.
     */
    public static final int[] ATTRS_09 = new int[]{16842960, 16843161};

    public static final int[] ATTRS_10 = new int[]{16843161, 16843849, 16843850, 16843851};

    /**
     * Eight ids, and the constants below name all eight positions, 0 through 7.
     */
    public static final int[] ATTRS_11 = new int[]{16842964, 16843919, 16844096, 2130903379, 2130903401,
            2130903636, 2130903637, 2130903904};
    /**
     * These constants are compile-time constants. A class that reads ATTRS_11_0 gets the literal 0
     * copied in when that class is compiled, so a changed value here reaches it only after it is
     * recompiled. Example: ATTRS_11[ATTRS_11_3] is ATTRS_11[3], the id 2130903379.
     */
    public static final int ATTRS_11_0 = 0;
    public static final int ATTRS_11_1 = 1;
    public static final int ATTRS_11_2 = 2;
    public static final int ATTRS_11_3 = 3;
    public static final int ATTRS_11_4 = 4;
    public static final int ATTRS_11_5 = 5;
    public static final int ATTRS_11_6 = 6;
    public static final int ATTRS_11_7 = 7;

    public static final int[] ATTRS_12 = new int[]{2130903898, 2130903899, 2130903901, 2130903902};

    /**
     * Two ids, each with its own constant; ATTRS_13[ATTRS_13_1] reads the second entry,
     * 2130903634.
     */
    public static final int[] ATTRS_13 = new int[]{2130903633, 2130903634};
    public static final int ATTRS_13_0 = 0;
    public static final int ATTRS_13_1 = 1;

    public static final int[] ATTRS_14 = new int[]{16843033, 2130903889, 2130903997, 2130903999};

    public static final int[] ATTRS_15 = new int[]{16843074, 2130903994, 2130903995, 2130903996};

    public static final int[] ATTRS_16 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
            16843667};

    /**
     * Holds 21 ids and has no position constants. Its first id, 16842804, also opens ATTRS_16,
     * ATTRS_25, ATTRS_60, ATTRS_88 and ATTRS_90.
     */
    public static final int[] ATTRS_17 = new int[]{16842804, 2130903096, 2130903097, 2130903098, 2130903099,
            2130903100, 2130903363, 2130903364, 2130903365, 2130903366, 2130903368, 2130903369, 2130903370,
            2130903371, 2130903431, 2130903454, 2130903463, 2130903556, 2130903639, 2130903952, 2130903980};

    /**
     * Holds 125 ids, the largest set here, and no constant names any of its positions. Any index
     * into it must be counted by hand against this list.
     */
    public static final int[] ATTRS_18 = new int[]{16842839, 16842926, 2130903040, 2130903041, 2130903042,
            2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050,
            2130903051, 2130903052, 2130903054, 2130903055, 2130903056, 2130903057, 2130903058, 2130903059,
            2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067,
            2130903068, 2130903069, 2130903070, 2130903074, 2130903075, 2130903076, 2130903077, 2130903078,
            2130903095, 2130903135, 2130903152, 2130903153, 2130903154, 2130903155, 2130903156, 2130903164,
            2130903165, 2130903190, 2130903199, 2130903250, 2130903251, 2130903252, 2130903253, 2130903254,
            2130903255, 2130903256, 2130903263, 2130903264, 2130903271, 2130903308, 2130903351, 2130903352,
            2130903353, 2130903356, 2130903358, 2130903373, 2130903374, 2130903376, 2130903377, 2130903378,
            2130903503, 2130903519, 2130903645, 2130903646, 2130903647, 2130903648, 2130903651, 2130903652,
            2130903653, 2130903654, 2130903655, 2130903656, 2130903657, 2130903658, 2130903659, 2130903748,
            2130903749, 2130903750, 2130903815, 2130903817, 2130903828, 2130903831, 2130903832, 2130903833,
            2130903852, 2130903853, 2130903854, 2130903855, 2130903886, 2130903887, 2130903920, 2130903963,
            2130903965, 2130903966, 2130903967, 2130903969, 2130903970, 2130903971, 2130903972, 2130903975,
            2130903976, 2130904013, 2130904014, 2130904016, 2130904017, 2130904055, 2130904070, 2130904071,
            2130904072, 2130904073, 2130904074, 2130904075, 2130904076, 2130904077, 2130904078, 2130904079};

    /**
     * Seven ids, with constants for positions 0 through 6.
     */
    public static final int[] ATTRS_19 = new int[]{2130903104, 2130903116, 2130903118, 2130903505, 2130903696,
            2130903730, 2130904054};
    public static final int ATTRS_19_0 = 0;
    public static final int ATTRS_19_1 = 1;
    public static final int ATTRS_19_2 = 2;
    public static final int ATTRS_19_3 = 3;
    public static final int ATTRS_19_4 = 4;
    public static final int ATTRS_19_5 = 5;
    /**
     * ATTRS_19_6 is the highest valid index, because the array has length 7. ATTRS_19[ATTRS_19_6]
     * is the last id, 2130904054.
     */
    public static final int ATTRS_19_6 = 6;

    /**
     * Begins with the same two ids as ATTRS_21, 2130903114 and 2130903379. Its last three entries,
     * at positions 8 to 10, are exactly the ids of ATTRS_44.
     */
    public static final int[] ATTRS_20 = new int[]{2130903114, 2130903379, 2130903415, 2130903416, 2130903417,
            2130903418, 2130903419, 2130903498, 2130903741, 2130903743, 2130903744};

    public static final int[] ATTRS_21 = new int[]{2130903114, 2130903379, 2130903527, 2130903530, 2130903532,
            2130903533, 2130903536, 2130903548, 2130903549, 2130903550, 2130903555, 2130903704};

    /**
     * Holds 13 ids at positions 0 to 12, but its constants stop at ATTRS_22_11. No constant names
     * position 12, whose id is 2130903863.
     */
    public static final int[] ATTRS_22 = new int[]{16843840, 2130903114, 2130903125, 2130903126, 2130903127,
            2130903128, 2130903129, 2130903131, 2130903132, 2130903133, 2130903482, 2130903860, 2130903863};
    public static final int ATTRS_22_0 = 0;
    public static final int ATTRS_22_1 = 1;
    public static final int ATTRS_22_2 = 2;
    public static final int ATTRS_22_3 = 3;
    public static final int ATTRS_22_4 = 4;
    public static final int ATTRS_22_5 = 5;
    public static final int ATTRS_22_6 = 6;
    public static final int ATTRS_22_7 = 7;
    public static final int ATTRS_22_8 = 8;
    public static final int ATTRS_22_9 = 9;
    public static final int ATTRS_22_10 = 10;
    public static final int ATTRS_22_11 = 11;

    public static final int[] ATTRS_23 = new int[]{2130903079};

    public static final int[] ATTRS_24 = new int[]{16843071, 16843072, 2130903180, 2130903181, 2130903182,
            2130903184, 2130903185, 2130903186, 2130903301, 2130903302, 2130903303, 2130903304, 2130903305};

    /**
     * Holds 41 ids at positions 0 to 40. The constants below name every position except 37, whose
     * id is 2130903863.
     */
    public static final int[] ATTRS_25 = new int[]{16842804, 16842904, 16842923, 16843039, 16843087, 16843237,
            2130903193, 2130903194, 2130903195, 2130903196, 2130903200, 2130903201, 2130903202, 2130903204,
            2130903205, 2130903206, 2130903207, 2130903208, 2130903209, 2130903210, 2130903215, 2130903216,
            2130903217, 2130903219, 2130903237, 2130903238, 2130903239, 2130903240, 2130903241, 2130903242,
            2130903243, 2130903391, 2130903496, 2130903509, 2130903513, 2130903842, 2130903860, 2130903863,
            2130903869, 2130903977, 2130903981};
    /**
     * Example: ATTRS_25[ATTRS_25_6] is the seventh entry, 2130903193. Positions 0 to 5 hold the
     * six smaller ids that open the set.
     */
    public static final int ATTRS_25_0 = 0;
    public static final int ATTRS_25_1 = 1;
    public static final int ATTRS_25_2 = 2;
    public static final int ATTRS_25_3 = 3;
    public static final int ATTRS_25_4 = 4;
    public static final int ATTRS_25_5 = 5;
    public static final int ATTRS_25_6 = 6;
    public static final int ATTRS_25_7 = 7;
    public static final int ATTRS_25_8 = 8;
    public static final int ATTRS_25_9 = 9;
    public static final int ATTRS_25_10 = 10;
    public static final int ATTRS_25_11 = 11;
    public static final int ATTRS_25_12 = 12;
    public static final int ATTRS_25_13 = 13;
    public static final int ATTRS_25_14 = 14;
    public static final int ATTRS_25_15 = 15;
    public static final int ATTRS_25_16 = 16;
    public static final int ATTRS_25_17 = 17;
    public static final int ATTRS_25_18 = 18;
    public static final int ATTRS_25_19 = 19;
    public static final int ATTRS_25_20 = 20;
    public static final int ATTRS_25_21 = 21;
    public static final int ATTRS_25_22 = 22;
    public static final int ATTRS_25_23 = 23;
    public static final int ATTRS_25_24 = 24;
    public static final int ATTRS_25_25 = 25;
    public static final int ATTRS_25_26 = 26;
    public static final int ATTRS_25_27 = 27;
    public static final int ATTRS_25_28 = 28;
    public static final int ATTRS_25_29 = 29;
    public static final int ATTRS_25_30 = 30;
    public static final int ATTRS_25_31 = 31;
    public static final int ATTRS_25_32 = 32;
    public static final int ATTRS_25_33 = 33;
    public static final int ATTRS_25_34 = 34;
    public static final int ATTRS_25_35 = 35;
    public static final int ATTRS_25_36 = 36;
    /**
     * This constant follows ATTRS_25_36 directly, so the index 37 between them has no name even
     * though the array has an entry there.
     */
    public static final int ATTRS_25_38 = 38;
    public static final int ATTRS_25_39 = 39;
    public static final int ATTRS_25_40 = 40;

    /**
     * Seven ids, with constants covering all positions 0 to 6.
     */
    public static final int[] ATTRS_26 = new int[]{2130903192, 2130903211, 2130903212, 2130903213, 2130903859,
            2130903875, 2130903876};
    public static final int ATTRS_26_0 = 0;
    public static final int ATTRS_26_1 = 1;
    public static final int ATTRS_26_2 = 2;
    public static final int ATTRS_26_3 = 3;
    public static final int ATTRS_26_4 = 4;
    public static final int ATTRS_26_5 = 5;
    public static final int ATTRS_26_6 = 6;

    /**
     * Holds 17 ids at positions 0 to 16. Its constants skip position 10, whose id is 2130903699.
     */
    public static final int[] ATTRS_27 = new int[]{2130903247, 2130903248, 2130903306, 2130903402, 2130903403,
            2130903404, 2130903405, 2130903406, 2130903407, 2130903408, 2130903699, 2130903847, 2130903849,
            2130903905, 2130904000, 2130904001, 2130904012};
    public static final int ATTRS_27_0 = 0;
    public static final int ATTRS_27_1 = 1;
    public static final int ATTRS_27_2 = 2;
    public static final int ATTRS_27_3 = 3;
    public static final int ATTRS_27_4 = 4;
    public static final int ATTRS_27_5 = 5;
    public static final int ATTRS_27_6 = 6;
    public static final int ATTRS_27_7 = 7;
    public static final int ATTRS_27_8 = 8;
    public static final int ATTRS_27_9 = 9;
    /**
     * Position 11 comes straight after ATTRS_27_9. ATTRS_27[ATTRS_27_11] is 2130903847.
     */
    public static final int ATTRS_27_11 = 11;
    public static final int ATTRS_27_12 = 12;
    public static final int ATTRS_27_13 = 13;
    public static final int ATTRS_27_14 = 14;
    public static final int ATTRS_27_15 = 15;
    public static final int ATTRS_27_16 = 16;

    public static final int[] ATTRS_28 = new int[]{2130903569, 2130903570};
    public static final int ATTRS_28_0 = 0;
    public static final int ATTRS_28_1 = 1;

    /**
     * Starts with 16843173, which is also position 0 of ATTRS_43, so one index constant would fit
     * both sets for that id.
     */
    public static final int[] ATTRS_29 = new int[]{16843173, 16843551, 2130903080};

    public static final int[] ATTRS_30 = new int[]{16843015, 2130903157, 2130903167, 2130903168};

    public static final int[] ATTRS_31 = new int[]{2130903552, 2130903903};

    public static final int[] ATTRS_32 = new int[]{16842931, 2130903565, 2130903566, 2130903568, 2130903613,
            2130903623, 2130903624};

    public static final int[] ATTRS_33 = new int[]{2130903090, 2130903091, 2130903119, 2130903249, 2130903367,
            2130903480, 2130903885, 2130903984};

    public static final int[] ATTRS_34 = new int[]{2130903379, 2130903409, 2130903496, 2130903869, 2130903873};

    /**
     * Two ids, each with a constant. The first id also makes up all of ATTRS_37, so ATTRS_35_0 and
     * ATTRS_37_0 are both 0 and pick the same id from their own arrays.
     */
    public static final int[] ATTRS_35 = new int[]{2130903123, 2130903124};
    public static final int ATTRS_35_0 = 0;
    public static final int ATTRS_35_1 = 1;

    public static final int[] ATTRS_36 = new int[]{16842766, 2130903114, 2130903115, 2130903134, 2130903379,
            2130903391, 2130903420, 2130903421, 2130903496, 2130903506, 2130903698, 2130903822, 2130903842,
            2130903860, 2130903863, 2130903869, 2130904050};

    public static final int[] ATTRS_37 = new int[]{2130903123};
    public static final int ATTRS_37_0 = 0;

    public static final int[] ATTRS_38 = new int[]{2130903544, 2130903641};
    public static final int ATTRS_38_0 = 0;
    public static final int ATTRS_38_1 = 1;

    public static final int[] ATTRS_39 = new int[]{2130903455, 2130903456, 2130903457, 2130903458, 2130903459,
            2130903460, 2130903461};

    public static final int[] ATTRS_40 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903453,
            2130903462, 2130903463, 2130903464, 2130904039};

    /**
     * Three ids with constants 0 to 2, one for each entry.
     */
    public static final int[] ATTRS_41 = new int[]{16843017, 16843264, 2130903471};
    public static final int ATTRS_41_0 = 0;
    public static final int ATTRS_41_1 = 1;
    public static final int ATTRS_41_2 = 2;

    public static final int[] ATTRS_42 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

    public static final int[] ATTRS_43 = new int[]{16843173, 16844052};

    /**
     * Same three ids as positions 8, 9 and 10 of ATTRS_20. Inside this set they sit at 0, 1 and 2.
     */
    public static final int[] ATTRS_44 = new int[]{2130903741, 2130903743, 2130903744};

    public static final int[] ATTRS_45 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903355,
            2130903357, 2130903703, 2130903868};

    public static final int[] ATTRS_46 = new int[]{16842931, 16842996, 16842997, 16843137};

    public static final int[] ATTRS_47 = new int[]{16843436, 16843437};

    /**
     * Four consecutive ids, with one constant for each position.
     */
    public static final int[] ATTRS_48 = new int[]{2130903105, 2130903106, 2130903107, 2130903108};
    public static final int ATTRS_48_0 = 0;
    public static final int ATTRS_48_1 = 1;
    public static final int ATTRS_48_2 = 2;
    public static final int ATTRS_48_3 = 3;

    public static final int[] ATTRS_49 = new int[]{2130903673, 2130903674, 2130903675, 2130903676, 2130903677};

    /**
     * The only id here also sits at position 2 of ATTRS_72. ATTRS_50_0 therefore must not be used
     * to index that larger set.
     */
    public static final int[] ATTRS_50 = new int[]{16843296};
    public static final int ATTRS_50_0 = 0;

    /**
     * Holds 21 ids at positions 0 to 20. Its constants skip positions 17 and 18, which hold
     * 2130903860 and 2130903863. Its last four ids equal ATTRS_74 in the same order.
     */
    public static final int[] ATTRS_51 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
            2130903114, 2130903115, 2130903315, 2130903379, 2130903507, 2130903510, 2130903511, 2130903512,
            2130903514, 2130903515, 2130903842, 2130903860, 2130903863, 2130903906, 2130903907};
    /**
     * ATTRS_51_0 picks 16842964. The same id is position 0 of ATTRS_11 and ATTRS_92, and is also
     * in ATTRS_64.
     */
    public static final int ATTRS_51_0 = 0;
    public static final int ATTRS_51_1 = 1;
    public static final int ATTRS_51_2 = 2;
    public static final int ATTRS_51_3 = 3;
    public static final int ATTRS_51_4 = 4;
    public static final int ATTRS_51_5 = 5;
    public static final int ATTRS_51_6 = 6;
    public static final int ATTRS_51_7 = 7;
    public static final int ATTRS_51_8 = 8;
    public static final int ATTRS_51_9 = 9;
    public static final int ATTRS_51_10 = 10;
    public static final int ATTRS_51_11 = 11;
    public static final int ATTRS_51_12 = 12;
    public static final int ATTRS_51_13 = 13;
    public static final int ATTRS_51_14 = 14;
    public static final int ATTRS_51_15 = 15;
    public static final int ATTRS_51_16 = 16;
    public static final int ATTRS_51_19 = 19;
    public static final int ATTRS_51_20 = 20;

    public static final int[] ATTRS_52 = new int[]{2130903191, 2130903859, 2130903876};

    /**
     * Nine ids, but the constants start at ATTRS_53_1. No constant names position 0, which holds
     * 16843277.
     */
    public static final int[] ATTRS_53 = new int[]{16843277, 2130903340, 2130903341, 2130903342, 2130903343,
            2130903830, 2130904081, 2130904082, 2130904083};
    public static final int ATTRS_53_1 = 1;
    public static final int ATTRS_53_2 = 2;
    public static final int ATTRS_53_3 = 3;
    public static final int ATTRS_53_4 = 4;
    public static final int ATTRS_53_5 = 5;
    public static final int ATTRS_53_6 = 6;
    public static final int ATTRS_53_7 = 7;
    public static final int ATTRS_53_8 = 8;

    /**
     * Ten ids, with constants covering all positions 0 to 9.
     */
    public static final int[] ATTRS_54 = new int[]{16843191, 16843192, 16843193, 16843194, 2130903528,
            2130903537, 2130903538, 2130903545, 2130903546, 2130903550};
    public static final int ATTRS_54_0 = 0;
    public static final int ATTRS_54_1 = 1;
    public static final int ATTRS_54_2 = 2;
    public static final int ATTRS_54_3 = 3;
    public static final int ATTRS_54_4 = 4;
    public static final int ATTRS_54_5 = 5;
    public static final int ATTRS_54_6 = 6;
    public static final int ATTRS_54_7 = 7;
    public static final int ATTRS_54_8 = 8;
    public static final int ATTRS_54_9 = 9;

    public static final int[] ATTRS_55 = new int[]{16843237, 2130903183, 2130903193, 2130903195, 2130903842,
            2130903860, 2130903863, 2130903900, 2130903906, 2130903907};

    /**
     * Same two ids in the same order as ATTRS_57, kept as a separate array with its own constants.
     * The second id, 2130904051, is also the only id of ATTRS_82.
     */
    public static final int[] ATTRS_56 = new int[]{2130903167, 2130904051};
    public static final int ATTRS_56_0 = 0;
    public static final int ATTRS_56_1 = 1;

    /**
     * Its contents and constants match ATTRS_56 entry for entry, so the two sets index
     * identically.
     */
    public static final int[] ATTRS_57 = new int[]{2130903167, 2130904051};
    public static final int ATTRS_57_0 = 0;
    public static final int ATTRS_57_1 = 1;

    /**
     * These two ids are also the first two entries of ATTRS_74. Here ATTRS_58_0 selects 2130903860
     * and ATTRS_58_1 selects 2130903863.
     */
    public static final int[] ATTRS_58 = new int[]{2130903860, 2130903863};
    public static final int ATTRS_58_0 = 0;
    public static final int ATTRS_58_1 = 1;

    /**
     * Example of the same ids shifted between sets. 16844159 is at ATTRS_59_0 here but at
     * ATTRS_60_1 in the next set, which has 16842804 placed in front of it.
     */
    public static final int[] ATTRS_59 = new int[]{16844159, 2130903639};
    public static final int ATTRS_59_0 = 0;
    public static final int ATTRS_59_1 = 1;

    /**
     * Built from the ids of ATTRS_59 with one smaller id in front. Every shared id therefore moves
     * up one position, and 2130903639 is ATTRS_60_2 instead of ATTRS_59_1.
     */
    public static final int[] ATTRS_60 = new int[]{16842804, 16844159, 2130903639};
    public static final int ATTRS_60_0 = 0;
    public static final int ATTRS_60_1 = 1;
    public static final int ATTRS_60_2 = 2;

    public static final int[] ATTRS_61 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

    /**
     * Holds 23 ids and has no position constants. Its ids include all six of ATTRS_61, but at
     * different positions; 16843156, for example, is 2 there and 4 here.
     */
    public static final int[] ATTRS_62 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
            16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903053, 2130903071,
            2130903073, 2130903081, 2130903294, 2130903514, 2130903515, 2130903731, 2130903866, 2130904019};

    public static final int[] ATTRS_63 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
            16843057, 2130903821, 2130903908};

    /**
     * Holds 21 ids and shares 2130903527, 2130903532, 2130903533 and 2130903550 with ATTRS_21. It
     * has no constants, so positions are counted from this list alone.
     */
    public static final int[] ATTRS_64 = new int[]{16842964, 16842973, 16843039, 2130903379, 2130903490,
            2130903527, 2130903529, 2130903531, 2130903532, 2130903533, 2130903534, 2130903537, 2130903538,
            2130903539, 2130903540, 2130903541, 2130903542, 2130903543, 2130903547, 2130903550, 2130903704};

    public static final int[] ATTRS_65 = new int[]{16843126, 16843465, 2130903738};

    public static final int[] ATTRS_66 = new int[]{2130903897};

    public static final int[] ATTRS_67 = new int[]{2130904053};

    public static final int[] ATTRS_68 = new int[]{2130903740, 2130903746};

    public static final int[] ATTRS_69 = new int[]{16842948, 16842987, 16842993, 2130903425, 2130903426,
            2130903427, 2130903428, 2130903429, 2130903564, 2130903841, 2130903884, 2130903890};

    public static final int[] ATTRS_70 = new int[]{2130903523};

    public static final int[] ATTRS_71 = new int[]{2130903130};
    public static final int ATTRS_71_0 = 0;

    public static final int[] ATTRS_72 = new int[]{16842970, 16843039, 16843296, 16843364, 2130903237,
            2130903286, 2130903345, 2130903483, 2130903516, 2130903561, 2130903825, 2130903826, 2130903850,
            2130903851, 2130903909, 2130903917, 2130904057};

    /**
     * Ten ids, with constants 0 to 9. The ids skip 2130903315, so ATTRS_73_5 picks 2130903316.
     * Positions count entries, not gaps between ids.
     */
    public static final int[] ATTRS_73 = new int[]{2130903310, 2130903311, 2130903312, 2130903313, 2130903314,
            2130903316, 2130903317, 2130903318, 2130903319, 2130903320};
    public static final int ATTRS_73_0 = 0;
    public static final int ATTRS_73_1 = 1;
    public static final int ATTRS_73_2 = 2;
    public static final int ATTRS_73_3 = 3;
    public static final int ATTRS_73_4 = 4;
    public static final int ATTRS_73_5 = 5;
    public static final int ATTRS_73_6 = 6;
    public static final int ATTRS_73_7 = 7;
    public static final int ATTRS_73_8 = 8;
    public static final int ATTRS_73_9 = 9;

    public static final int[] ATTRS_74 = new int[]{2130903860, 2130903863, 2130903906, 2130903907};

    public static final int[] ATTRS_75 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130903485,
            2130903486, 2130903553, 2130903554, 2130903985, 2130903986, 2130903987, 2130903991, 2130903992,
            2130903993, 2130904025, 2130904026, 2130904027, 2130904028};

    public static final int[] ATTRS_76 = new int[]{2130903879, 2130903880, 2130903881};

    /**
     * Eight ids, with constants for all eight positions.
     */
    public static final int[] ATTRS_77 = new int[]{16843039, 2130903072, 2130903085, 2130903110, 2130903114,
            2130903115, 2130903379, 2130903694};
    public static final int ATTRS_77_0 = 0;
    public static final int ATTRS_77_1 = 1;
    public static final int ATTRS_77_2 = 2;
    public static final int ATTRS_77_3 = 3;
    public static final int ATTRS_77_4 = 4;
    public static final int ATTRS_77_5 = 5;
    public static final int ATTRS_77_6 = 6;
    /**
     * ATTRS_77_7 selects the last entry, 2130903694, because the array length is 8.
     */
    public static final int ATTRS_77_7 = 7;

    public static final int[] ATTRS_78 = new int[]{16842930, 16843126, 16843131, 16843362, 2130903816};

    /**
     * Identical in content and order to ATTRS_08, but a separate array object.
     */
    public static final int[] ATTRS_79 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    /**
     * One id; it also appears as the second entry of ATTRS_09 and the first of ATTRS_10.
     */
    public static final int[] ATTRS_80 = new int[]{16843161};

    public static final int[] ATTRS_81 = new int[]{16843044, 16843045, 16843074, 2130903871, 2130903888,
            2130903918, 2130903919, 2130903921, 2130903988, 2130903989, 2130903990, 2130904024, 2130904029,
            2130904030};

    /**
     * Single id that also ends ATTRS_56 and ATTRS_57 at their position 1.
     */
    public static final int[] ATTRS_82 = new int[]{2130904051};

    public static final int[] ATTRS_83 = new int[]{16842754, 16842994, 16843087};

    /**
     * Holds 25 ids and has constants for every position 0 to 24. The ids run 2130903922 to
     * 2130903943 without a break, then jump to 2130903945.
     */
    public static final int[] ATTRS_84 = new int[]{2130903922, 2130903923, 2130903924, 2130903925, 2130903926,
            2130903927, 2130903928, 2130903929, 2130903930, 2130903931, 2130903932, 2130903933, 2130903934,
            2130903935, 2130903936, 2130903937, 2130903938, 2130903939, 2130903940, 2130903941, 2130903942,
            2130903943, 2130903945, 2130903946, 2130903947};
    public static final int ATTRS_84_0 = 0;
    public static final int ATTRS_84_1 = 1;
    public static final int ATTRS_84_2 = 2;
    public static final int ATTRS_84_3 = 3;
    public static final int ATTRS_84_4 = 4;
    public static final int ATTRS_84_5 = 5;
    public static final int ATTRS_84_6 = 6;
    public static final int ATTRS_84_7 = 7;
    public static final int ATTRS_84_8 = 8;
    public static final int ATTRS_84_9 = 9;
    public static final int ATTRS_84_10 = 10;
    public static final int ATTRS_84_11 = 11;
    public static final int ATTRS_84_12 = 12;
    public static final int ATTRS_84_13 = 13;
    public static final int ATTRS_84_14 = 14;
    public static final int ATTRS_84_15 = 15;
    public static final int ATTRS_84_16 = 16;
    public static final int ATTRS_84_17 = 17;
    public static final int ATTRS_84_18 = 18;
    public static final int ATTRS_84_19 = 19;
    public static final int ATTRS_84_20 = 20;
    public static final int ATTRS_84_21 = 21;
    /**
     * Example: ATTRS_84[ATTRS_84_22] is 2130903945, not 2130903944. Index 22 is the 23rd entry,
     * and the missing id is simply not counted.
     */
    public static final int ATTRS_84_22 = 22;
    public static final int ATTRS_84_23 = 23;
    public static final int ATTRS_84_24 = 24;

    /**
     * Holds 16 ids at positions 0 to 15. Its constants skip positions 11, 13 and 15, which hold
     * 16844165, 2130903463 and 2130903980.
     */
    public static final int[] ATTRS_85 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903454, 2130903463, 2130903952,
            2130903980};
    public static final int ATTRS_85_0 = 0;
    public static final int ATTRS_85_1 = 1;
    public static final int ATTRS_85_2 = 2;
    public static final int ATTRS_85_3 = 3;
    public static final int ATTRS_85_4 = 4;
    public static final int ATTRS_85_5 = 5;
    public static final int ATTRS_85_6 = 6;
    public static final int ATTRS_85_7 = 7;
    public static final int ATTRS_85_8 = 8;
    public static final int ATTRS_85_9 = 9;
    public static final int ATTRS_85_10 = 10;
    /**
     * Index 12 follows ATTRS_85_10 directly. ATTRS_85[ATTRS_85_12] is 2130903454.
     */
    public static final int ATTRS_85_12 = 12;
    public static final int ATTRS_85_14 = 14;

    /**
     * One id with a single constant of 0.
     */
    public static final int[] ATTRS_86 = new int[]{2130903978};
    public static final int ATTRS_86_0 = 0;

    /**
     * Holds 62 ids at positions 0 to 61. Its constants skip positions 52 and 53, which hold
     * 2130903860 and 2130903863.
     */
    public static final int[] ATTRS_87 = new int[]{16842766, 16842906, 16843088, 2130903140, 2130903141,
            2130903142, 2130903143, 2130903144, 2130903145, 2130903146, 2130903147, 2130903148, 2130903149,
            2130903150, 2130903321, 2130903322, 2130903323, 2130903324, 2130903325, 2130903326, 2130903383,
            2130903384, 2130903385, 2130903386, 2130903387, 2130903388, 2130903393, 2130903394, 2130903395,
            2130903396, 2130903397, 2130903398, 2130903399, 2130903492, 2130903493, 2130903494, 2130903495,
            2130903499, 2130903500, 2130903501, 2130903502, 2130903751, 2130903752, 2130903753, 2130903754,
            2130903755, 2130903810, 2130903811, 2130903812, 2130903818, 2130903819, 2130903820, 2130903860,
            2130903863, 2130903892, 2130903893, 2130903894, 2130903895, 2130903896, 2130903914, 2130903915,
            2130903916};
    public static final int ATTRS_87_0 = 0;
    public static final int ATTRS_87_1 = 1;
    public static final int ATTRS_87_2 = 2;
    public static final int ATTRS_87_3 = 3;
    public static final int ATTRS_87_4 = 4;
    public static final int ATTRS_87_5 = 5;
    public static final int ATTRS_87_6 = 6;
    public static final int ATTRS_87_7 = 7;
    public static final int ATTRS_87_8 = 8;
    public static final int ATTRS_87_9 = 9;
    public static final int ATTRS_87_10 = 10;
    public static final int ATTRS_87_11 = 11;
    public static final int ATTRS_87_12 = 12;
    public static final int ATTRS_87_13 = 13;
    public static final int ATTRS_87_14 = 14;
    public static final int ATTRS_87_15 = 15;
    public static final int ATTRS_87_16 = 16;
    public static final int ATTRS_87_17 = 17;
    public static final int ATTRS_87_18 = 18;
    public static final int ATTRS_87_19 = 19;
    public static final int ATTRS_87_20 = 20;
    public static final int ATTRS_87_21 = 21;
    public static final int ATTRS_87_22 = 22;
    public static final int ATTRS_87_23 = 23;
    public static final int ATTRS_87_24 = 24;
    public static final int ATTRS_87_25 = 25;
    public static final int ATTRS_87_26 = 26;
    public static final int ATTRS_87_27 = 27;
    public static final int ATTRS_87_28 = 28;
    public static final int ATTRS_87_29 = 29;
    public static final int ATTRS_87_30 = 30;
    public static final int ATTRS_87_31 = 31;
    public static final int ATTRS_87_32 = 32;
    public static final int ATTRS_87_33 = 33;
    public static final int ATTRS_87_34 = 34;
    public static final int ATTRS_87_35 = 35;
    public static final int ATTRS_87_36 = 36;
    public static final int ATTRS_87_37 = 37;
    public static final int ATTRS_87_38 = 38;
    public static final int ATTRS_87_39 = 39;
    public static final int ATTRS_87_40 = 40;
    public static final int ATTRS_87_41 = 41;
    public static final int ATTRS_87_42 = 42;
    public static final int ATTRS_87_43 = 43;
    public static final int ATTRS_87_44 = 44;
    public static final int ATTRS_87_45 = 45;
    public static final int ATTRS_87_46 = 46;
    public static final int ATTRS_87_47 = 47;
    public static final int ATTRS_87_48 = 48;
    public static final int ATTRS_87_49 = 49;
    public static final int ATTRS_87_50 = 50;
    public static final int ATTRS_87_51 = 51;
    /**
     * Position 54 comes right after ATTRS_87_51. ATTRS_87[ATTRS_87_54] is 2130903892, the first of
     * five consecutive ids.
     */
    public static final int ATTRS_87_54 = 54;
    public static final int ATTRS_87_55 = 55;
    public static final int ATTRS_87_56 = 56;
    public static final int ATTRS_87_57 = 57;
    public static final int ATTRS_87_58 = 58;
    public static final int ATTRS_87_59 = 59;
    public static final int ATTRS_87_60 = 60;
    public static final int ATTRS_87_61 = 61;

    /**
     * Three ids with constants 0 to 2. Its first id, 16842804, also opens several other sets.
     */
    public static final int[] ATTRS_88 = new int[]{16842804, 2130903389, 2130903390};
    public static final int ATTRS_88_0 = 0;
    public static final int ATTRS_88_1 = 1;
    public static final int ATTRS_88_2 = 2;

    /**
     * Holds 30 ids and has no position constants. It shares 2130903295 to 2130903300 with
     * ATTRS_01, at positions 5 to 10 here and 3 to 8 there.
     */
    public static final int[] ATTRS_89 = new int[]{16842927, 16843072, 2130903159, 2130903245, 2130903246,
            2130903295, 2130903296, 2130903297, 2130903298, 2130903299, 2130903300, 2130903661, 2130903662,
            2130903695, 2130903704, 2130903724, 2130903725, 2130903816, 2130903910, 2130903911, 2130903912,
            2130904000, 2130904002, 2130904003, 2130904004, 2130904005, 2130904006, 2130904007, 2130904009,
            2130904010};

    /**
     * Seven ids ending in 2130903114. That id is also position 1 of ATTRS_92, another sign that
     * positions differ from set to set.
     */
    public static final int[] ATTRS_90 = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087,
            2130903114};

    public static final int[] ATTRS_91 = new int[]{16842752, 16842970, 2130903742, 2130903745, 2130903982};

    /**
     * Its three ids are positions 0, 6 and 7 of ATTRS_51. ATTRS_51_6 must therefore not be used
     * here; in this set the same id is at index 1.
     */
    public static final int[] ATTRS_92 = new int[]{16842964, 2130903114, 2130903115};

    /**
     * One id, also position 1 of ATTRS_45 and position 0 of ATTRS_69.
     */
    public static final int[] ATTRS_93 = new int[]{16842948};

    /**
     * Last set, holding three ascending ids. Its first id, 16842960, is also position 0 of
     * ATTRS_09 and position 2 of ATTRS_61 and ATTRS_62.
     */
    public static final int[] ATTRS_94 = new int[]{16842960, 16842994, 16842995};
}
