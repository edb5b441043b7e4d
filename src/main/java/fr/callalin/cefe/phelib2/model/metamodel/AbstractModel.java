/*
 * Abstract, serializable base for models that keep one double state and an optional memory
 * wrapper, reached by subclasses through the protected fields and accessors.
 */
package fr.callalin.cefe.phelib2.model.metamodel;

import fr.callalin.cefe.phelib2.utils.MemoryWrapper;

import java.io.Serializable;

public abstract class AbstractModel implements Serializable
{
    private static final long serialVersionUID = 8286074238344088527L;
    protected double state;
    protected MemoryWrapper memoryWrapper;

    public AbstractModel()
    {
        memoryWrapper = null;
    }

    public AbstractModel(MemoryWrapper memoryWrapper)
    {
        // The check runs only with assertions enabled; otherwise a null wrapper is stored as
        // given.
        assert memoryWrapper != null;
        this.memoryWrapper = memoryWrapper;
    }

    protected void setState(double state)
    {
        this.state = state;
    }

    protected double getState()
    {
        return state;
    }

}
