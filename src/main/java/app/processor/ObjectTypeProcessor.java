/*
 * An annotation processor that claims nothing: process does no work and returns false each round;
 * typeName is never read here.
 */
package app.processor;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.RoundEnvironment;
import javax.lang.model.element.TypeElement;

public class ObjectTypeProcessor extends AbstractProcessor {

  public String typeName = "java.lang.Object";

  @Override
  public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
    return false;
  }
}
