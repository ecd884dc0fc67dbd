package com.weldaren.gjsn;

public final class Manifest {

   public static final class permission {
      public static final String C2D_MESSAGE = "com.weldaren.gjsn.permission.C2D_MESSAGE";
   }
}
