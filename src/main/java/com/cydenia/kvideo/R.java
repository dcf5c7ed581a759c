package com.cydenia.kvideo;

public final class R {

	private R() { }
	
    public static final class string {
        public static final int app_name = 0x7f0e0030;
        public static final int app_name_short = 0x7f0e0031;
        
        private string() { }
    }
    
    public static final class dimen {
        public static final int closeHeight = 0x7f060055;
        public static final int closeWidth = 0x7f060056;
        public static final int spinnerHeight = 0x7f0600e1;
        public static final int spinnerWidth = 0x7f0600e2;
        
        private dimen() { }
    }
    
    public static final class raw {
        public static final int fshader = 0x7f0d0000;
        public static final int vshader = 0x7f0d0002;
        
        private raw() { }
    }
    
    public static final class drawable {
        public static final int ic_action_search = 0x7f070062;
        public static final int ic_launcher = 0x7f070063;
        
        private drawable() { }
    }
}
