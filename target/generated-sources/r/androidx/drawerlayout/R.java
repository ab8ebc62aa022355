package androidx.drawerlayout;
public final class R {
  public static class anim extends com.dalsatec.doctor.R.anim {}
  public static class animator extends com.dalsatec.doctor.R.animator {}
  public static class attr extends com.dalsatec.doctor.R.attr {}
  public static class bool extends com.dalsatec.doctor.R.bool {}
  public static class color extends com.dalsatec.doctor.R.color {}
  public static class dimen extends com.dalsatec.doctor.R.dimen {}
  public static class drawable extends com.dalsatec.doctor.R.drawable {}
  public static class id extends com.dalsatec.doctor.R.id {}
  public static class integer extends com.dalsatec.doctor.R.integer {}
  public static class interpolator extends com.dalsatec.doctor.R.interpolator {}
  public static class layout extends com.dalsatec.doctor.R.layout {}
  public static class mipmap extends com.dalsatec.doctor.R.mipmap {}
  public static class plurals extends com.dalsatec.doctor.R.plurals {}
  public static class string extends com.dalsatec.doctor.R.string {}
  public static class style extends com.dalsatec.doctor.R.style {}
  public static class xml extends com.dalsatec.doctor.R.xml {}
  public static class styleable extends com.dalsatec.doctor.R.styleable {}
}
