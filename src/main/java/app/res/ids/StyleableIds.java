/*
 * Holds shared int arrays and int constants that give positions in them, each constant a valid
 * slot (from zero up to length minus one) in the array whose name it carries. In every array the
 * entries run in ascending order, and one value can sit in several arrays at different positions,
 * so an index constant means something only alongside its own array. The int constants are
 * compile-time constants that javac copies into the code reading them, while the arrays are built
 * once, when the class initializes.
 */
package app.res.ids;

// Index constants are named after the array they index (first entry in hex, entry count) and their position in it.
public final class StyleableIds {
    /**
     * Worked example: styleable_7f030043_6[2] is 2130903241, while the same position in
     * styleable_7f030043_29 holds 2130903115, so this constant must not be used on the 29-entry
     * array.
     */
    public static final int attr_7f030043_6_index2=2;

    /**
     * Slot 0 of styleable_1010057_127, holding 16842839; index1 just below selects 16842926, the
     * only other entry in that array below 2130903040.
     */
    public static final int attr_1010057_127_index0=0;
    public static final int attr_1010002_23_index1=1;
    public static final int attr_7f030043_6_index3=3;

    public static final int attr_1010057_127_index1=1;
    public static final int attr_1010002_23_index2=2;
    /**
     * Slots 0 to 4 of styleable_10100b2_5 each get a constant here and below; index4 selects
     * 2130903758, a value that also sits at slot 22 of styleable_7f030043_29 and slot 17 of
     * styleable_10100af_30.
     */
    public static final int attr_10100b2_5_index0=0;
    /**
     * Only slots 0 and 4 of the five-entry styleable_1010000_5 have constants: 0 selects 16842752
     * and index4 selects 2130903949.
     */
    public static final int attr_1010000_5_index0=0;
    public static final int attr_7f030043_6_index4=4;

    /**
     * Counting from zero, slot 86 is the 87th entry of styleable_1010057_127, which is 2130903735.
     */
    public static final int attr_1010057_127_index86=86;
    public static final int attr_1010002_23_index3=3;
    public static final int attr_10100b2_5_index1=1;
    public static final int attr_1010000_5_index4=4;
    public static final int attr_7f030043_6_index5=5;

    /**
     * Slot 116 holds 2130904016; the constants for 117 through 126 then select 2130904030 through
     * 2130904039 in order, and 126 is the last slot of the 127-entry array.
     */
    public static final int attr_1010057_127_index116=116;
    public static final int attr_1010002_23_index4=4;
    public static final int attr_10100b2_5_index2=2;
    public static final int attr_1010057_127_index117=117;
    public static final int attr_1010002_23_index5=5;
    public static final int attr_10100b2_5_index3=3;
    /**
     * Slots 0 to 2 of styleable_10100d4_3 select 16842964, 2130903116 and 2130903117.
     */
    public static final int attr_10100d4_3_index0=0;
    public static final int attr_1010057_127_index118=118;
    public static final int attr_1010002_23_index6=6;
    public static final int attr_10100b2_5_index4=4;
    public static final int attr_10100d4_3_index1=1;
    /**
     * Slots 0 to 7 of styleable_10100f2_8; only slot 0 (16842994) holds a value below 2130903040,
     * every later slot a larger one.
     */
    public static final int attr_10100f2_8_index0=0;
    public static final int attr_1010057_127_index119=119;
    public static final int attr_1010002_23_index7=7;
    public static final int attr_10100d4_3_index2=2;
    public static final int attr_10100f2_8_index1=1;
    public static final int attr_1010057_127_index120=120;
    public static final int attr_1010002_23_index8=8;
    public static final int attr_10100f2_8_index2=2;
    public static final int attr_1010057_127_index121=121;
    public static final int attr_1010002_23_index9=9;
    /**
     * These three constants index styleable_10100d0_3; styleable_10100d0_2 starts with the same
     * 16842960 but has no slot 2, so index2 there would throw ArrayIndexOutOfBoundsException.
     */
    public static final int attr_10100d0_3_index0=0;
    public static final int attr_10100f2_8_index3=3;
    public static final int attr_1010057_127_index122=122;
    public static final int attr_1010002_23_index10=10;
    public static final int attr_10100d0_3_index1=1;
    public static final int attr_10100f2_8_index4=4;
    public static final int attr_1010057_127_index123=123;
    public static final int attr_1010002_23_index11=11;
    /**
     * styleable_1010095_16 gets constants for slots 0 to 5 and 10 to 15; slot 10 is 16843692 and
     * slot 15 is 2130903939.
     */
    public static final int attr_1010095_16_index0=0;
    public static final int attr_10100d0_3_index2=2;
    public static final int attr_10100f2_8_index5=5;
    public static final int attr_1010057_127_index124=124;
    public static final int attr_1010002_23_index12=12;
    public static final int attr_1010095_16_index1=1;
    public static final int attr_10100f2_8_index6=6;
    public static final int attr_1010057_127_index125=125;
    public static final int attr_1010002_23_index13=13;
    public static final int attr_1010095_16_index2=2;
    public static final int attr_10100f2_8_index7=7;
    public static final int attr_1010057_127_index126=126;
    public static final int attr_1010002_23_index14=14;
    public static final int attr_1010095_16_index3=3;
    public static final int attr_1010002_23_index15=15;
    public static final int attr_1010095_16_index4=4;
    /**
     * The only slot of the one-entry styleable_7f03002e_1, holding 2130903086.
     */
    public static final int attr_7f03002e_1_index0=0;
    public static final int attr_1010002_23_index16=16;
    public static final int attr_1010095_16_index5=5;
    public static final int attr_1010002_23_index17=17;
    public static final int attr_1010095_16_index10=10;
    public static final int attr_1010002_23_index18=18;
    public static final int attr_1010095_16_index11=11;
    /**
     * Slots 1 to 3 of styleable_1010119_4, selecting 2130903840, 2130903967 and 2130903968.
     */
    public static final int attr_1010119_4_index1=1;
    /**
     * Slots 0 to 3 of styleable_1010107_4; slot 0 is 16843015 and the rest are above 2130903040.
     */
    public static final int attr_1010107_4_index0=0;
    public static final int attr_1010002_23_index19=19;
    public static final int attr_1010095_16_index12=12;
    public static final int attr_1010119_4_index2=2;
    public static final int attr_1010107_4_index1=1;
    public static final int attr_1010002_23_index20=20;
    public static final int attr_1010095_16_index13=13;
    public static final int attr_1010119_4_index3=3;
    public static final int attr_1010107_4_index2=2;
    public static final int attr_1010002_23_index21=21;
    public static final int attr_1010095_16_index14=14;
    public static final int attr_1010107_4_index3=3;
    public static final int attr_1010002_23_index22=22;
    public static final int attr_1010095_16_index15=15;
    /**
     * Slot 0 of styleable_1010142_4 is 16843074, a value that also sits at slot 2 of
     * styleable_1010124_14.
     */
    public static final int attr_1010142_4_index0=0;
    public static final int attr_1010142_4_index1=1;
    /**
     * Slots 1, 5, 7 and 8 of styleable_10100ae_9: 16843052, 16843056, 2130903763 and 2130903859.
     */
    public static final int attr_10100ae_9_index1=1;

    /**
     * styleable_10100af_30 and styleable_10100af_9 share slot 0 (16842927), so this constant and
     * attr_10100af_9_index0 read the same value; from slot 1 on the two arrays differ (16843072
     * against 16842948).
     */
    public static final int attr_10100af_30_index0=0;
    public static final int attr_1010142_4_index2=2;
    public static final int attr_10100ae_9_index5=5;
    public static final int attr_10100af_30_index2=2;
    public static final int attr_1010142_4_index3=3;
    public static final int attr_10100ae_9_index7=7;
    public static final int attr_10100af_30_index3=3;
    public static final int attr_10100ae_9_index8=8;
    public static final int attr_10100af_30_index4=4;
    /**
     * Slots 0 and 1 hold the same values in both 7f030043 arrays (2130903107, 2130903114); from
     * slot 2 they part, so only the entry count in the name tells the two families apart.
     */
    public static final int attr_7f030043_29_index0=0;

    /**
     * Same pattern for the 1010034 arrays: slot 0 is 16842804 in both, but slot 1 is 16843117 in
     * the 7-entry array and 2130903101 in the 21-entry one.
     */
    public static final int attr_1010034_7_index0=0;
    public static final int attr_10100af_30_index5=5;
    public static final int attr_7f030043_29_index1=1;
    public static final int attr_1010034_7_index1=1;

    /**
     * Slots 0 and 2 of styleable_1010176_3: 16843126, which also sits at slot 1 of
     * styleable_10100b2_5, and 2130903725.
     */
    public static final int attr_1010176_3_index0=0;
    public static final int attr_10100af_30_index6=6;
    public static final int attr_7f030043_29_index2=2;
    public static final int attr_1010034_7_index2=2;

    public static final int attr_1010176_3_index2=2;
    public static final int attr_10100af_30_index7=7;
    public static final int attr_7f030043_29_index3=3;
    public static final int attr_1010034_7_index3=3;

    /**
     * Slots 0 to 8 cover all nine entries of styleable_10100af_9.
     */
    public static final int attr_10100af_9_index0=0;
    public static final int attr_10100af_30_index8=8;
    public static final int attr_7f030043_29_index7=7;
    public static final int attr_1010034_7_index4=4;
    public static final int attr_10100af_9_index1=1;

    public static final int attr_10100af_30_index9=9;
    public static final int attr_7f030043_29_index9=9;
    public static final int attr_1010034_7_index5=5;
    public static final int attr_10100af_9_index2=2;
    /**
     * Both slots of styleable_7f0302af_2: 2130903727 here and 2130903733 for index1.
     */
    public static final int attr_7f0302af_2_index0=0;
    public static final int attr_10100af_30_index10=10;
    public static final int attr_7f030043_29_index10=10;
    public static final int attr_1010034_7_index6=6;
    public static final int attr_10100af_9_index3=3;

    public static final int attr_7f0302af_2_index1=1;
    public static final int attr_10100af_30_index11=11;
    public static final int attr_7f030043_29_index12=12;
    public static final int attr_10100af_9_index4=4;
    public static final int attr_10100af_30_index12=12;
    public static final int attr_7f030043_29_index13=13;
    /**
     * styleable_1010034_21 gets constants for slots 1 to 14, 17 and 18; slot 18 is 2130903605.
     */
    public static final int attr_1010034_21_index1=1;

    public static final int attr_10100af_9_index5=5;
    /**
     * Slots 0 to 16 cover all 17 entries of styleable_10100da_17; slot 0 (16842970) also sits at
     * slot 1 of styleable_1010000_5.
     */
    public static final int attr_10100da_17_index0=0;
    public static final int attr_10100af_30_index13=13;
    public static final int attr_7f030043_29_index14=14;
    public static final int attr_1010034_21_index2=2;
    public static final int attr_10100af_9_index6=6;
    public static final int attr_10100da_17_index1=1;
    public static final int attr_10100af_30_index14=14;
    public static final int attr_7f030043_29_index15=15;
    public static final int attr_1010034_21_index3=3;
    public static final int attr_10100af_9_index7=7;
    public static final int attr_10100da_17_index2=2;
    public static final int attr_10100af_30_index15=15;
    public static final int attr_7f030043_29_index17=17;
    public static final int attr_1010034_21_index4=4;
    public static final int attr_10100af_9_index8=8;
    public static final int attr_10100da_17_index3=3;
    public static final int attr_10100af_30_index16=16;
    public static final int attr_7f030043_29_index20=20;
    public static final int attr_1010034_21_index5=5;
    public static final int attr_10100da_17_index4=4;
    public static final int attr_10100af_30_index17=17;
    public static final int attr_7f030043_29_index22=22;
    public static final int attr_1010034_21_index6=6;
    public static final int attr_10100da_17_index5=5;
    public static final int attr_10100af_30_index18=18;
    public static final int attr_7f030043_29_index25=25;
    public static final int attr_1010034_21_index7=7;
    /**
     * Both slots of styleable_10102ac_2: 16843436 and, for index1, 16843437.
     */
    public static final int attr_10102ac_2_index0=0;
    public static final int attr_10100da_17_index6=6;
    public static final int attr_10100af_30_index19=19;
    public static final int attr_7f030043_29_index26=26;
    public static final int attr_1010034_21_index8=8;
    public static final int attr_10102ac_2_index1=1;
    public static final int attr_10100da_17_index7=7;
    public static final int attr_10100af_30_index20=20;
    public static final int attr_7f030043_29_index27=27;
    public static final int attr_1010034_21_index9=9;
    public static final int attr_10100da_17_index8=8;
    public static final int attr_10100af_30_index21=21;
    public static final int attr_7f030043_29_index28=28;
    public static final int attr_1010034_21_index10=10;
    /**
     * Slots 0 to 5 of styleable_101000e_6; slot 0 holds 16842766, which is slot 1 of
     * styleable_1010002_23.
     */
    public static final int attr_101000e_6_index0=0;
    public static final int attr_10100da_17_index9=9;
    public static final int attr_10100af_30_index22=22;
    public static final int attr_1010034_21_index11=11;
    public static final int attr_101000e_6_index1=1;
    public static final int attr_10100da_17_index10=10;
    public static final int attr_10100af_30_index23=23;
    /**
     * The only slot of styleable_10100b3_1, holding 16842931; styleable_10100b3_4 starts with that
     * value too, so this constant also reads it from slot 0 there.
     */
    public static final int attr_10100b3_1_index0=0;
    public static final int attr_1010034_21_index12=12;
    public static final int attr_101000e_6_index2=2;
    public static final int attr_10100da_17_index11=11;
    public static final int attr_10100af_30_index24=24;
    public static final int attr_1010034_21_index13=13;
    public static final int attr_101000e_6_index3=3;
    public static final int attr_10100da_17_index12=12;
    public static final int attr_10100af_30_index25=25;
    /**
     * The only slot of styleable_101013f_1, holding 16843071.
     */
    public static final int attr_101013f_1_index0=0;
    public static final int attr_1010034_21_index14=14;
    public static final int attr_101000e_6_index4=4;
    public static final int attr_10100da_17_index13=13;
    public static final int attr_10100af_30_index26=26;
    public static final int attr_1010034_21_index17=17;
    public static final int attr_101000e_6_index5=5;
    public static final int attr_10100da_17_index14=14;
    public static final int attr_10100af_30_index27=27;
    public static final int attr_1010034_21_index18=18;

    public static final int attr_10100da_17_index15=15;
    public static final int attr_10100af_30_index28=28;
    public static final int attr_7f030043_6_index0=0;
    /**
     * Slot 0 of styleable_1010002_23 (16842754); with index1 to index22 above, all 23 slots have a
     * constant, and slot 22 is 2130903988.
     */
    public static final int attr_1010002_23_index0=0;

    public static final int attr_10100da_17_index16=16;
    /**
     * The last slot of the 30-entry styleable_10100af_30, holding 2130903980; used on the 9-entry
     * styleable_10100af_9 it would throw ArrayIndexOutOfBoundsException.
     */
    public static final int attr_10100af_30_index29=29;
    /**
     * Twenty-nine entries; its first two equal those of styleable_7f030043_6, and 2130903758 sits
     * at slot 22.
     */
    public static final int[] styleable_7f030043_29=new int[]{2130903107, 2130903114, 2130903115, 2130903281, 2130903282, 2130903283, 2130903284, 2130903285, 2130903286, 2130903324, 2130903341, 2130903342, 2130903366, 2130903452, 2130903459, 2130903465, 2130903466, 2130903469, 2130903488, 2130903506, 2130903623, 2130903710, 2130903758, 2130903765, 2130903766, 2130903861, 2130903865, 2130903969, 2130903981};
    /**
     * A one-entry array; attr_10100b3_1_index0 is its only valid index.
     */
    public static final int[] styleable_10100b3_1=new int[]{16842931};
    public static final int[] styleable_101013f_1=new int[]{16843071};
    /**
     * Zero length: no index is valid, so any read from it throws ArrayIndexOutOfBoundsException,
     * while a loop over it runs zero times.
     */
    public static final int[] styleable_empty=new int[0];
    /**
     * Six entries, of which slots 3 to 5 (2130903452, 2130903865, 2130903981) also appear in
     * styleable_7f030043_29 at slots 13, 26 and 28.
     */
    public static final int[] styleable_7f030043_6=new int[]{2130903107, 2130903114, 2130903241, 2130903452, 2130903865, 2130903981};
    public static final int[] styleable_7f03015a_2=new int[]{2130903386, 2130903494};
    public static final int[] styleable_10100f2_8=new int[]{16842994, 2130903164, 2130903165, 2130903612, 2130903613, 2130903706, 2130903820, 2130903822};
    /**
     * Same six values, in the same order, as styleable_101011c_6_copy, but a separate array
     * object: writing into one leaves the other unchanged.
     */
    public static final int[] styleable_101011c_6=new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};


    /**
     * 16843161, its slot 1, is also slot 0 of styleable_1010199_4 and the only entry of
     * styleable_1010199_1.
     */
    public static final int[] styleable_10100d0_2=new int[]{16842960, 16843161};
    public static final int[] styleable_1010199_4=new int[]{16843161, 16843849, 16843850, 16843851};

    public static final int[] styleable_1010119_4=new int[]{16843033, 2130903840, 2130903967, 2130903968};

    public static final int[] styleable_1010142_4=new int[]{16843074, 2130903963, 2130903964, 2130903965};


    public static final int[] styleable_1010034_7=new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] styleable_1010034_21=new int[]{16842804, 2130903101, 2130903102, 2130903103, 2130903104, 2130903105, 2130903350, 2130903351, 2130903352, 2130903353, 2130903355, 2130903356, 2130903357, 2130903358, 2130903410, 2130903432, 2130903441, 2130903529, 2130903605, 2130903905, 2130903939};

    /**
     * 127 entries, matching the count in its name: two below 2130903040 followed by 125 above it,
     * in ascending order.
     */
    public static final int[] styleable_1010057_127=new int[]{16842839, 16842926, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903053, 2130903054, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903071, 2130903072, 2130903073, 2130903074, 2130903078, 2130903082, 2130903083, 2130903084, 2130903085, 2130903100, 2130903140, 2130903157, 2130903158, 2130903159, 2130903160, 2130903161, 2130903167, 2130903168, 2130903190, 2130903199, 2130903249, 2130903250, 2130903251, 2130903252, 2130903253, 2130903254, 2130903255, 2130903262, 2130903263, 2130903270, 2130903296, 2130903338, 2130903339, 2130903340, 2130903343, 2130903345, 2130903360, 2130903361, 2130903363, 2130903364, 2130903365, 2130903465, 2130903482, 2130903608, 2130903609, 2130903610, 2130903611, 2130903614, 2130903615, 2130903616, 2130903617, 2130903618, 2130903619, 2130903620, 2130903621, 2130903622, 2130903735, 2130903736, 2130903737, 2130903757, 2130903759, 2130903773, 2130903775, 2130903776, 2130903777, 2130903800, 2130903801, 2130903802, 2130903803, 2130903832, 2130903833, 2130903872, 2130903916, 2130903918, 2130903919, 2130903920, 2130903922, 2130903923, 2130903924, 2130903925, 2130903933, 2130903934, 2130903983, 2130903984, 2130903985, 2130903986, 2130904016, 2130904030, 2130904031, 2130904032, 2130904033, 2130904034, 2130904035, 2130904036, 2130904037, 2130904038, 2130904039};
    public static final int[] styleable_7f03002e_1=new int[]{2130903086};
    /**
     * Five entries; it shares its first value, 16843173, with the two-entry styleable_10101a5_2,
     * whose slot 1 differs (16844052 against 16843551).
     */
    public static final int[] styleable_10101a5_5=new int[]{16843173, 16843551, 16844359, 2130903087, 2130903525};

    public static final int[] styleable_1010107_4=new int[]{16843015, 2130903162, 2130903169, 2130903170};

    /**
     * Eight entries, all above 2130903040.
     */
    public static final int[] styleable_7f030038_8=new int[]{2130903096, 2130903097, 2130903121, 2130903248, 2130903354, 2130903445, 2130903831, 2130903951};

    /**
     * Seven consecutive values, 2130903433 to 2130903439.
     */
    public static final int[] styleable_7f030189_7=new int[]{2130903433, 2130903434, 2130903435, 2130903436, 2130903437, 2130903438, 2130903439};

    /**
     * Ten entries: five below 2130903040, then five above it.
     */
    public static final int[] styleable_1010532_10=new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130903431, 2130903440, 2130903441, 2130903442, 2130904010};
    /**
     * styleable_1010003_2 below is this array without its middle value 16842960.
     */
    public static final int[] styleable_1010003_3=new int[]{16842755, 16842960, 16842961};
    public static final int[] styleable_1010003_2=new int[]{16842755, 16842961};
    /**
     * Twelve entries, all below 2130903040.
     */
    public static final int[] styleable_101019d_12=new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] styleable_10101a5_2=new int[]{16843173, 16844052};
    /**
     * Nine entries, the last four above 2130903040.
     */
    public static final int[] styleable_10100af_9=new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130903342, 2130903344, 2130903662, 2130903816};


    public static final int[] styleable_10100b3_4=new int[]{16842931, 16842996, 16842997, 16843137};

    public static final int[] styleable_10102ac_2=new int[]{16843436, 16843437};

    public static final int[] styleable_101000e_6=new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};


    /**
     * Twenty-three entries: thirteen below 2130903040, then ten above it.
     */
    public static final int[] styleable_1010002_23=new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903055, 2130903075, 2130903077, 2130903088, 2130903280, 2130903475, 2130903476, 2130903717, 2130903814, 2130903988};
    public static final int[] styleable_10100ae_9=new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903763, 2130903859};
    public static final int[] styleable_1010176_3=new int[]{16843126, 16843465, 2130903725};
    public static final int[] styleable_7f030328_1=new int[]{2130903848};
    public static final int[] styleable_7f0302af_2=new int[]{2130903727, 2130903733};
    public static final int[] styleable_10100da_17=new int[]{16842970, 16843039, 16843296, 16843364, 2130903234, 2130903271, 2130903333, 2130903447, 2130903477, 2130903530, 2130903770, 2130903771, 2130903798, 2130903799, 2130903860, 2130903869, 2130904022};
    public static final int[] styleable_10100b2_5=new int[]{16842930, 16843126, 16843131, 16843362, 2130903758};
    /**
     * The suffix keeps this field name distinct from styleable_101011c_6, whose values it repeats.
     */
    public static final int[] styleable_101011c_6_copy=new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] styleable_1010199_1=new int[]{16843161};
    /**
     * Fourteen entries: three below 2130903040, then eleven above it.
     */
    public static final int[] styleable_1010124_14=new int[]{16843044, 16843045, 16843074, 2130903819, 2130903834, 2130903870, 2130903871, 2130903873, 2130903957, 2130903958, 2130903959, 2130903992, 2130903999, 2130904000};
    /**
     * Slots 12 to 15 (2130903432, 2130903441, 2130903905, 2130903939) also appear in
     * styleable_1010034_21 at slots 15, 16, 19 and 20.
     */
    public static final int[] styleable_1010095_16=new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903432, 2130903441, 2130903905, 2130903939};
    /**
     * Thirty entries; slots 5 to 10 (2130903281 to 2130903286) equal slots 3 to 8 of
     * styleable_7f030043_29.
     */
    public static final int[] styleable_10100af_30=new int[]{16842927, 16843072, 2130903163, 2130903242, 2130903243, 2130903281, 2130903282, 2130903283, 2130903284, 2130903285, 2130903286, 2130903623, 2130903624, 2130903655, 2130903663, 2130903707, 2130903708, 2130903758, 2130903861, 2130903863, 2130903864, 2130903969, 2130903973, 2130903974, 2130903975, 2130903976, 2130903977, 2130903978, 2130903979, 2130903980};
    public static final int[] styleable_1010000_5=new int[]{16842752, 16842970, 2130903729, 2130903732, 2130903949};
    public static final int[] styleable_10100d4_3=new int[]{16842964, 2130903116, 2130903117};
    /**
     * Three entries; its first value also starts styleable_10100d0_2 and is slot 1 of
     * styleable_101000e_6 and slot 2 of styleable_1010002_23.
     */
    public static final int[] styleable_10100d0_3=new int[]{16842960, 16842994, 16842995};
}
