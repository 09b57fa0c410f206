package storageServer.faultInjection;

import java.util.Set;

import org.codehaus.aspectwerkz.intercept.Advice;
import org.codehaus.aspectwerkz.intercept.Advisable;

/**
 * A named advice that can be woven into or removed from instances at one pointcut.
 */
public class Fault {

  private String name;
  private boolean active = false;
  private Advice advice;
  private String pointcut;

  public Fault(String name, Advice advice, String pointcut) {
    this.name = name;
    this.advice = advice;
    this.pointcut = pointcut;
  }

  public String toString() {
    if (active)
      return this.name + " (active)";
    else
      return this.name;
  }

  /**
   * Enables the fault on all given instances if it is inactive, otherwise restores the normal behavior
   * @param currentInstances 
   */
  public void toggleActivation(Set<Advisable> currentInstances) {
    // Removal is by advice class, so any advice of this class at the pointcut is removed.
    if (active) {
      for (Advisable instance : currentInstances)
        instance.aw_removeAdvice(this.pointcut, this.advice.getClass());
      System.out.println("NORMAL BEHAVIOR RESTORED");
    } else {
      for (Advisable instance : currentInstances)
        instance.aw_addAdvice(this.pointcut, this.advice);
      System.out.println("FAULT INJECTED");
    }
    // Flipped after the loop, so instances added meanwhile follow the old state.
    this.active = !active;
  }

  /**
   * When a new instance is constructed and this fault is active, we add the advice
   * @param instance
   */
  public void weaveIfActive(Advisable instance) {
    // Keeps new instances consistent with faults already active.
    if (active)
      instance.aw_addAdvice(this.pointcut, this.advice);
  }

}
