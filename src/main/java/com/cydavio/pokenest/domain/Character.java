/*
 * Holds a character's id, name, vote count and two flags, built through a fluent builder, along
 * with static helpers that sort character lists in place by id or by votes. A static table is
 * filled once when the class loads and maps a character id to a drawable resource; the nest
 * adapter indexes it with getId to pick each image. The builder writes straight into one Character
 * instance and build returns that same instance.
 */
package com.cydavio.pokenest.domain;

import com.cydavio.pokenest.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Character {
    private static final String TAG = "Character";

    /**
     * This table is indexed by character id and filled once at class load. It is public and not
     * final, so other code can read it or replace it.
     */
    public static int[] imageIds60 = loadCharacterImageIds60();

    private String name = "";
    private int id;

    /**
     * These fields are public, so callers can change them after build as well as through the
     * builder.
     */
    public boolean isBase = true;
    /**
     * The adapter reads this field directly to choose badges, and sortCharactersByVotes reads it
     * through getVoteCount.
     */
    public int voteCount;
    public boolean isVotedByUser=false;

    public int getId() {
        return id;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public String getName() {
        return name;
    }

    public static CharacterBuilder newBuilder() {
        return new CharacterBuilder();
    }

    /**
     * Each setter writes into one shared Character and returns the builder for chaining. Because
     * build hands back that same object, a setter called after build still changes the built
     * character.
     */
    public static class CharacterBuilder {
        public Character character = new Character();

        /**
         * The constructor is package-private, so code outside this package must go through
         * newBuilder.
         */
        CharacterBuilder() {}

        public CharacterBuilder id(int id){
            this.character.id = id;
            return this;
        }
        public CharacterBuilder name(String name){
            this.character.name = name;
            return this;
        }

        public CharacterBuilder isBase(boolean base) {
            this.character.isBase = base;
            return this;
        }

        public CharacterBuilder voteCount(int voteCount) {
            this.character.voteCount = voteCount;
            return this;
        }

        public Character build(){
            return character;
        }
    }

    @Override
    public String toString() {
        // For example, a character named A with id 4 and 2 votes prints as A[id : 4, voteCount :
        // 2].
        return name + "[id : " + id + ", voteCount : " + voteCount + "]";
    }

    /**
     * Sorts the given list in place by ascending id, comparing by subtraction of ids. For example,
     * ids 7, 1, 4 become 1, 4, 7.
     */
    public static void sortCharactersByIds(List<Character> lstCharacters){
        Collections.sort(lstCharacters, new Comparator<Character>() {
            @Override
            public int compare(Character character, Character character2){
                return character.getId() - character2.getId();
            }
        });
    }

    /**
     * Sorts in place by descending vote count, because the comparator subtracts the first
     * argument's count from the second's. For example, counts 2, 5, 0 become 5, 2, 0.
     * Collections.sort is stable, so characters with equal counts keep their previous order.
     */
    public static void sortCharactersByVotes(List<Character> lstCharacters){
        Collections.sort(lstCharacters, new Comparator<Character>() {
            @Override
            public int compare(Character character, Character character2){
                return character2.getVoteCount() - character.getVoteCount();
            }
        });
    }

    /**
     * Builds a 252-slot table, so valid indexes run from 0 to 251. Only the slots assigned below
     * hold a drawable. Every other slot, including 0, keeps Java's default 0, which the adapter
     * passes to setBackgroundResource and which clears the background.
     */
    public static int[] loadCharacterImageIds60() {

        int[] result;

        result = new int[252];

        // This first block fills scattered ids up to 147; slots 148 to 150 are left unassigned.
        result[1] = R.drawable.character_40_001 ;
        result[4] = R.drawable.character_40_004;
        result[7] = R.drawable.character_40_007;
        result[10] = R.drawable.character_40_010 ;
        result[13] = R.drawable.character_40_013;
        result[16] = R.drawable.character_40_016;
        result[19] = R.drawable.character_40_019;
        result[21] = R.drawable.character_40_021;
        result[23] = R.drawable.character_40_023 ;
        result[25] = R.drawable.character_40_025;
        result[27] = R.drawable.character_40_027;
        result[29] = R.drawable.character_40_029 ;
        result[32] = R.drawable.character_40_032;
        result[35] = R.drawable.character_40_035;
        result[37] = R.drawable.character_40_037;
        result[39] = R.drawable.character_40_039 ;
        result[41] = R.drawable.character_40_041;
        result[43] = R.drawable.character_40_043;
        result[46] = R.drawable.character_40_046;
        result[48] = R.drawable.character_40_048 ;
        result[50] = R.drawable.character_40_050 ;
        result[52] = R.drawable.character_40_052;
        result[54] = R.drawable.character_40_054;
        result[56] = R.drawable.character_40_056 ;
        result[58] = R.drawable.character_40_058;
        result[60] = R.drawable.character_40_060;
        result[63] = R.drawable.character_40_063;
        result[66] = R.drawable.character_40_066;
        result[69] = R.drawable.character_40_069;
        result[72] = R.drawable.character_40_072 ;
        result[74] = R.drawable.character_40_074 ;
        result[77] = R.drawable.character_40_077;
        result[79] = R.drawable.character_40_079;
        result[81] = R.drawable.character_40_081;
        result[84] = R.drawable.character_40_084;
        result[86] = R.drawable.character_40_086;
        result[88] = R.drawable.character_40_088;
        result[90] = R.drawable.character_40_090;
        result[92] = R.drawable.character_40_092;
        result[95] = R.drawable.character_40_095 ;
        result[96] = R.drawable.character_40_096;
        result[98] = R.drawable.character_40_098;
        result[100] = R.drawable.character_40_100;
        result[102] = R.drawable.character_40_102 ;
        result[104] = R.drawable.character_40_104 ;
        result[106] = R.drawable.character_40_106 ;
        result[107] = R.drawable.character_40_107;
        result[109] = R.drawable.character_40_109 ;
        result[111] = R.drawable.character_40_111 ;
        result[114] = R.drawable.character_40_114;
        result[115] = R.drawable.character_40_115;
        result[116] = R.drawable.character_40_116 ;
        result[118] = R.drawable.character_40_118 ;
        result[120] = R.drawable.character_40_120 ;
        result[122] = R.drawable.character_40_122;
        result[123] = R.drawable.character_40_123;
        result[124] = R.drawable.character_40_124 ;
        result[125] = R.drawable.character_40_125 ;
        result[126] = R.drawable.character_40_126 ;
        result[127] = R.drawable.character_40_127;
        result[128] = R.drawable.character_40_128;
        result[129] = R.drawable.character_40_129 ;
        result[133] = R.drawable.character_40_133;
        result[138] = R.drawable.character_40_138 ;
        result[140] = R.drawable.character_40_140;
        result[147] = R.drawable.character_40_147 ;

        // From 151 through 251, every slot is assigned.
        result[151] = R.drawable.character_40_151 ;
        result[152] = R.drawable.character_40_152 ;
        result[153] = R.drawable.character_40_153;
        result[154] = R.drawable.character_40_154 ;
        result[155] = R.drawable.character_40_155 ;
        result[156] = R.drawable.character_40_156 ;
        result[157] = R.drawable.character_40_157;
        result[158] = R.drawable.character_40_158;
        result[159] = R.drawable.character_40_159 ;
        result[160] = R.drawable.character_40_160;
        result[161] = R.drawable.character_40_161 ;
        result[162] = R.drawable.character_40_162 ;
        result[163] = R.drawable.character_40_163;
        result[164] = R.drawable.character_40_164;
        result[165] = R.drawable.character_40_165 ;
        result[166] = R.drawable.character_40_166 ;
        result[167] = R.drawable.character_40_167 ;
        result[168] = R.drawable.character_40_168;
        result[169] = R.drawable.character_40_169;
        result[170] = R.drawable.character_40_170 ;
        result[171] = R.drawable.character_40_171 ;
        result[172] = R.drawable.character_40_172 ;
        result[173] = R.drawable.character_40_173;
        result[174] = R.drawable.character_40_174;
        result[175] = R.drawable.character_40_175 ;
        result[176] = R.drawable.character_40_176 ;
        result[177] = R.drawable.character_40_177 ;
        result[178] = R.drawable.character_40_178;
        result[179] = R.drawable.character_40_179;
        result[180] = R.drawable.character_40_180 ;
        result[181] = R.drawable.character_40_181 ;
        result[182] = R.drawable.character_40_182 ;
        result[183] = R.drawable.character_40_183;
        result[184] = R.drawable.character_40_184;
        result[185] = R.drawable.character_40_185 ;
        result[186] = R.drawable.character_40_186 ;
        result[187] = R.drawable.character_40_187 ;
        result[188] = R.drawable.character_40_188;
        result[189] = R.drawable.character_40_189;
        result[190] = R.drawable.character_40_190 ;
        result[191] = R.drawable.character_40_191 ;
        result[192] = R.drawable.character_40_192 ;
        result[193] = R.drawable.character_40_193;
        result[194] = R.drawable.character_40_194;
        result[195] = R.drawable.character_40_195 ;
        result[196] = R.drawable.character_40_196 ;
        result[197] = R.drawable.character_40_197 ;
        result[198] = R.drawable.character_40_198;
        result[199] = R.drawable.character_40_199;
        result[200] = R.drawable.character_40_200 ;
        result[201] = R.drawable.character_40_201 ;
        result[202] = R.drawable.character_40_202 ;
        result[203] = R.drawable.character_40_203;
        result[204] = R.drawable.character_40_204;
        result[205] = R.drawable.character_40_205 ;
        result[206] = R.drawable.character_40_206 ;
        result[207] = R.drawable.character_40_207 ;
        result[208] = R.drawable.character_40_208;
        result[209] = R.drawable.character_40_209;
        result[210] = R.drawable.character_40_210 ;
        result[211] = R.drawable.character_40_211 ;
        result[212] = R.drawable.character_40_212 ;
        result[213] = R.drawable.character_40_213;
        result[214] = R.drawable.character_40_214;
        result[215] = R.drawable.character_40_215 ;
        result[216] = R.drawable.character_40_216 ;
        result[217] = R.drawable.character_40_217 ;
        result[218] = R.drawable.character_40_218;
        result[219] = R.drawable.character_40_219;
        result[220] = R.drawable.character_40_220 ;
        result[221] = R.drawable.character_40_221 ;
        result[222] = R.drawable.character_40_222 ;
        result[223] = R.drawable.character_40_223;
        result[224] = R.drawable.character_40_224;
        result[225] = R.drawable.character_40_225 ;
        result[226] = R.drawable.character_40_226 ;
        result[227] = R.drawable.character_40_227 ;
        result[228] = R.drawable.character_40_228;
        result[229] = R.drawable.character_40_229;
        result[230] = R.drawable.character_40_230 ;
        result[231] = R.drawable.character_40_231 ;
        result[232] = R.drawable.character_40_232 ;
        result[233] = R.drawable.character_40_233;
        result[234] = R.drawable.character_40_234;
        result[235] = R.drawable.character_40_235 ;
        result[236] = R.drawable.character_40_236 ;
        result[237] = R.drawable.character_40_237 ;
        result[238] = R.drawable.character_40_238;
        result[239] = R.drawable.character_40_239;
        result[240] = R.drawable.character_40_240 ;
        result[241] = R.drawable.character_40_241 ;
        result[242] = R.drawable.character_40_242 ;
        result[243] = R.drawable.character_40_243;
        result[244] = R.drawable.character_40_244;
        result[245] = R.drawable.character_40_245 ;
        result[246] = R.drawable.character_40_246 ;
        result[247] = R.drawable.character_40_247 ;
        result[248] = R.drawable.character_40_248;
        result[249] = R.drawable.character_40_249;
        result[250] = R.drawable.character_40_250 ;
        result[251] = R.drawable.character_40_251 ;
        return result;
    }
}
