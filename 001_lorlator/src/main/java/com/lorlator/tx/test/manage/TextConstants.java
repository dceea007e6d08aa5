/*
 * Holder that cannot be instantiated, for one string constant that its static initializer computes
 * once when the class loads and then interns.
 */
package com.lorlator.tx.test.manage;

final class TextConstants {
   static final String text;

   /**
    * Private, so the class is used only through its static field.
    */
   private TextConstants() {
   }

   static {
      // XOR-decodes the stored constant
      char[] chars = "".toCharArray();
      int index = 0;
      do {
         int mask;
         // The mask repeats every seven characters, picked by position modulo 7, and is combined
         // with one fixed value before the XOR with each character.
         switch (index % 7) {
            case 0:
               mask = 124;
               break;
            case 1:
               mask = 44;
               break;
            case 2:
               mask = 8;
               break;
            case 3:
               mask = 99;
               break;
            case 4:
               mask = 38;
               break;
            case 5:
               mask = 183;
               break;
            default:
               mask = 205;
               break;
         }
         chars[index] = (char)(chars[index] ^ (211 ^ mask));
         index++;
      } while (index < chars.length);

      // Interning makes equal strings share one instance.
      text = new String(chars).intern();
   }
}
