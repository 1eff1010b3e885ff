/*
 * Lists CPU architectures, each with a fixed integer that getNumber exposes; the numbers are not
 * consecutive, so ordinal() cannot stand in for them.
 */
package ads.async.futures;

public enum CpuArchitecture implements NumberedEnum {

  UNSUPPORTED (0),
  ARM7 (2),
  X86 (4),
  ARM64 (5),
  X86_64 (6);

  public final int number;

  static {
    new CpuArchitectureMap();
  }

   CpuArchitecture(int i) {
    this.number = i;
  }

  public final int getNumber() {
    return number;
  }

  @Override
  public final String toString() {
    return "<" + CpuArchitecture.class.getName()
        + '@' + Integer.toHexString(System.identityHashCode(this))
        + " number=" + number
        + " name=" + name()
        + '>';
  }

}
