package fr.callalin.cefe.phelib2.model.phases;

import fr.callalin.cefe.phelib2.model.functions.AtomicFunction;
import fr.callalin.cefe.phelib2.model.functions.OverlapFunction;
import fr.callalin.cefe.phelib2.model.functions.impl.math.DayLengthMathFunction;
import fr.callalin.cefe.phelib2.model.functions.variables.AbstractVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.FunctionVariable;
import fr.callalin.cefe.phelib2.model.functions.variables.impl.SimpleVariable;
import fr.callalin.cefe.phelib2.model.metamodel.MetaModel;
import fr.callalin.cefe.phelib2.model.phases.linkers.PhaseLinkMode;
import fr.callalin.cefe.phelib2.model.phases.linkers.PhaseLinker;
import fr.callalin.cefe.phelib2.model.phases.linkers.impl.SequentialPhaseLinker;
import fr.callalin.cefe.phelib2.utils.MathUtils;
import fr.callalin.cefe.phelib2.utils.PhelibDate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A stage of a metamodel that accumulates state from its functions at each step. It completes once
 * the state reaches S*, the current date passes the stop date, or stopMe returns true.
 */
public class Phase implements Serializable
{
    private static final long serialVersionUID = 8792394513320307319L;

    protected MetaModel metaModel;
    private PhaseStatus status;

    /**
     * l'indice de la phase
     */
    private int index;

    /**
     * l'indice du groupe dans lequel se situe la phase (par défaut, -1)
     */
    private int groupIndex;

    /**
     * la liste des fonctions de la phase
     */
    private List<AtomicFunction> functions;

    /**
     * Le linker de phase
     */
    private PhaseLinker phaseLinker;

    /**
     * Etat de la phase
     */
    private double state;

    /**
     * état temporaire (si besoin)
     */
    private double currentTempState;

    /**
     * Etat de référence (S_star)
     */
    private double sStar;

    /**
     * Valeur maximum par défaut des états de référence
     */
    public static final double MAX_SSTAR = Double.MAX_VALUE;

    /**
     * un multiplicateur en post process
     */
    private double postMultiplier;

    /**
     * le mode de cacul de la date de début de la phase
     */
    private PhaseStartDateMode startDateMode;

    /**
     * date de démarrage de la phase, relative à la structure de plante comprenant les groupes
     */
    private PhelibDate startDate;

    /**
     * le rang de la colonne de la variable de phénologie, pour mode de calcul
     */
    private int startDatePhenoVarColumn;

    private PhasePhotoperiodMode photoperiodMode;

    /**
     * date d'arrêt de la phase
     */
    private PhelibDate stopDate;

    /**
     * date actuelle
     */
    private PhelibDate currentDate;

    /**
     * La fonction de recouvrement associée à la phase
     */
    private OverlapFunction overlapFunction;


    public Phase()
    {
        // A group index of -1 means the phase belongs to no group.
        this(MetaModel.DEFAULT_GROUP, PhaseLinkMode.SEQUENTIAL);
    }


    public Phase(PhaseLinkMode phaseLinkMode)
    {
        this(MetaModel.DEFAULT_GROUP, phaseLinkMode);
    }


    public Phase(int groupIndex, PhaseLinkMode phaseLinkMode)
    {
        this.groupIndex = groupIndex;
        this.photoperiodMode = PhasePhotoperiodMode.NO;
        this.startDateMode = PhaseStartDateMode.FROM_PREV_PHASE;
        this.functions = new ArrayList<>();
        this.status = PhaseStatus.PENDING;
        this.state = 0;
        // S* starts at MAX_SSTAR, so a phase with no setSStar call never completes on state.
        this.sStar = MAX_SSTAR;
        this.startDate = new PhelibDate(0.0);
        this.currentDate = new PhelibDate(0.0);
        // The stop date is set far ahead, so by default the date alone does not end the phase.
        this.stopDate = new PhelibDate((double) Integer.MAX_VALUE);
        this.startDatePhenoVarColumn = -1;
        // Neutral until a linker's apply sets it.
        this.postMultiplier = 1;
        this.setLinker(PhaseLinker.createPhaseLinker(phaseLinkMode));
    }


    public void setIndex(int index)
    {
        this.index = index;
    }


    public void addFunction(AtomicFunction f)
    {
        this.addFunction(f, functions.size());
    }


    /**
     * Ajoute une fonction a la phase a la position donnée.
     * 
     * @param f
     *            l'objet fonction a ajouter
     * @param position
     */
    public void addFunction(AtomicFunction f, int position)
    {
        // Positions past the end are ignored without notice. A position equal to size appends. A
        // negative position throws from ArrayList.add.
        if (position > this.functions.size()) {
            return;
        }

        // The index is set before insertion so that it matches the list position.
        f.setIndex(position);
        this.functions.add(position, f);

        // On update les index des fonctions après celle insérée
        for (int i = position + 1; i < this.functions.size(); i++) {
            this.functions.get(i).setIndex(i);
        }

        // On déconnecte les variables de fonction qui pointent sur une fonction d'indice supérieur ou égal
        for (int i = 0; i < functions.size(); i++) {
            AtomicFunction a_f = functions.get(i);

            for (AbstractVariable v : a_f.getAllVariables()) {
                if (v instanceof FunctionVariable) {
                    if (((FunctionVariable) v).getFunctionId() >= a_f.getIndex()) {
                        System.out.println(">> Disconnected var: " + v + " | " + a_f);
                        a_f.setVarOrParam(v.getName(), new SimpleVariable());
                    }
                }
            }
        }
    }


    public boolean removeFunction(AtomicFunction f)
    {
        // The index is read before removal. The loop renumbers every function from that index
        // onward, even if f was not in the list.
        int index = f.getIndex();
        boolean found = this.functions.remove(f);

        // On update les index des fonctions après celle supprimée
        for (int i = index; i < this.functions.size(); i++) {
            this.functions.get(i).setIndex(i);
        }
        return found;
    }


    public boolean removeFunction(int index)
    {
        // An invalid index throws IndexOutOfBoundsException from List.get.
        return this.removeFunction(this.functions.get(index));
    }


    /**
     * Va à la prochaine date. Celle-ci dépendra du type de MetaModel: jour, heure...
     * 
     * @deprecated
     */
    @Deprecated
    public void gotoNextDay()
    {
        assert status != PhaseStatus.COMPLETED;
        PhelibDate nextDate = new PhelibDate(currentDate);
        nextDate.next();
        int year = nextDate.getYear();
        double day = nextDate.getDay();
        this.updateCurrentDate(year, day);
    }


    /**
     * Mise a jour de la date à une année et un jour précisés.
     * 
     * @param year
     * @param day
     */
    public void updateCurrentDate(int year, double day)
    {
        // This changes the existing date object in place, so any reference obtained from
        // getActualDate sees the new values.
        this.currentDate.setYear(year);
        this.currentDate.setDay(day);
    }


    /**
     * Returns the start as a day of year. With photoperiod on, startDate holds a day length. That
     * value is clamped and then converted to the day on which it occurs, on the increasing or the
     * decreasing side of the year.
     */
    public double initStartDate(Double lat)
    {
        double t0 = startDate.getAsDouble();
        double i_date;
        if (this.photoperiodMode != PhasePhotoperiodMode.NO) {
            assert lat != null;
            DayLengthMathFunction f = new DayLengthMathFunction();

            // On borne t0 entre la durée du jour au jour 365 et celle au jour 172
            double dl = f.compute(lat, 365.0);
            if (t0 < dl) {
                t0 = (int) Math.round(dl);
            } else {
                dl = f.compute(lat, 172.0);
                if (t0 > dl) {
                    t0 = (int) Math.round(dl);
                }
            }

            boolean increasing = (this.photoperiodMode == PhasePhotoperiodMode.YES_INCREASING);
            i_date = MathUtils.dayOfYear(lat, t0, increasing);
        } else {
            i_date = startDate.getAsDouble();
        }
        return i_date;
    }


    /**
     * Définition de la date de début de la phase.
     * 
     * @param year
     * @param day
     */
    public void setStartDate(int year, double day)
    {
        this.startDate = createDate(year, day);
    }


    /**
     * Définition de la date d'arrêt de la phase.
     * 
     * @param year
     * @param day
     */
    public void setStopDate(int year, double day)
    {
        this.stopDate = createDate(year, day);
    }


    private PhelibDate createDate(int year, double day)
    {
        PhelibDate date;

        // A negative year gives a relative date not tied to any year.
        if (year < 0) {
            date = new PhelibDate(day);
        } else {
            date = new PhelibDate(year, day);
        }
        return date;
    }


    /**
     * Cette phase est elle terminée ?
     * 
     * @return true/false suivant l'avancement de la phase
     */
    public boolean isCompleted()
    {
        // Any one of the three conditions ends the phase. Because the test is compareTo > 0, the
        // stop date itself still counts as inside the phase.
        if (this.currentDate.compareTo(stopDate) > 0 || this.state >= this.getSStar() || stopMe()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Peut-on démarrer cette phase ?
     * 
     * @return true/false suivant les conditions
     */
    public boolean isStartable()
    {
        // Only a pending phase can start, and only on or after its start date.
        return (status == PhaseStatus.PENDING) && (currentDate.compareTo(startDate) >= 0);
    }


    /**
     * méthode à redéfinir pour avoir une condition d'arrêt dépendant des climatinfos
     * 
     * @return true si la phase doit se terminer
     */
    protected boolean stopMe()
    {
        return false;
    }


    public int getIndex()
    {
        return index;
    }


    public List<AtomicFunction> getFunctions()
    {
        return functions;
    }


    public double getActualState()
    {
        return state;
    }


    public void setActualState(double state)
    {
        this.state = state;
    }


    public PhelibDate getActualDate()
    {
        return currentDate;
    }


    public double getDate()
    {
        return currentDate.getAsDouble();
    }


    public void setActualDate(PhelibDate date)
    {
        currentDate = new PhelibDate(date);
    }


    public void setActualDate(double relativeDate)
    {
        currentDate = new PhelibDate(relativeDate);
    }


    public PhelibDate getStartDate()
    {
        return this.startDate;
    }


    public PhelibDate getStopDate()
    {
        return stopDate;
    }


    public void setLinker(PhaseLinker phaseLinker)
    {
        this.phaseLinker = phaseLinker;
        // The linker is bound back to this phase. Passing null throws here.
        this.phaseLinker.setPhase(this);
    }


    public void setMetaModel(MetaModel metaModel)
    {
        this.metaModel = metaModel;
    }


    public MetaModel getMetaModel()
    {
        return this.metaModel;
    }


    public void prepare()
    {
        this.getPhaseLinker().apply();
    }


    public void actualize()
    {
        // Adds this step's pending increment, applies the post multiplier and clears the
        // increment. If the phase completes, the date is moved back to where S* was crossed.
        double prev_state = this.state;

        // fin de processus
        state += this.getCurrentTempState();
        state *= this.getPostMultiplier();
        this.setCurrentTempState(0.0);
        if (this.isCompleted()) {
            double y1 = state - prev_state;
            double y2 = this.getSStar() - prev_state;

            // Déterminer la position où y = 0
            double date;
            // S* was already below the previous state, so the crossing is dated to the previous
            // step. A phase ended by its stop date or stopMe, below S*, ends on the current date.
            if (y2 < 0.0) {
                date = this.getActualDate().getAsDouble() - 1.0;
            } else if ((y2 == y1) || (Math.abs(y1) < MathUtils.ALMOST_ZERO) || (this.state < this.getSStar())) {
                date = this.getActualDate().getAsDouble();
            } else {
                // Linear interpolation within the step. Example: date 100, previous state 70, new
                // state 90, S* 80 gives y1 = 20 and y2 = 10, so the date is 99 + 0.5 = 99.5.
                date = (this.getActualDate().getAsDouble() - 1.0 + y2 / y1);
            }
            // The interpolated date is capped at the metamodel's maximum date.
            double max_date = this.getMetaModel().getMaxDate().getAsDouble();
            if (date > max_date) {
                date = max_date;
            }
            this.setActualDate(new PhelibDate(date));
        }
    }


    public void reset()
    {
        // Clears the state and the pending increment only. Status and dates are left unchanged.
        this.state = 0;
        this.setCurrentTempState(0.0);
    }


    public PhaseStatus getStatus()
    {
        return status;
    }


    public void setStatus(PhaseStatus status)
    {
        this.status = status;
    }


    public int getGroupIndex()
    {
        return groupIndex;
    }


    public double getCurrentTempState()
    {
        return currentTempState;
    }


    public void setCurrentTempState(double tmpState)
    {
        this.currentTempState = tmpState;
    }


    public PhaseLinker getPhaseLinker()
    {
        if (phaseLinker == null) {
            // If no linker was set, a sequential one is created on first access and bound to this
            // phase.
            this.setLinker(new SequentialPhaseLinker());
        }
        return phaseLinker;
    }


    public PhaseLinkMode getPhaseLinkMode()
    {
        return this.getPhaseLinker().getLinkMode();
    }


    public PhasePhotoperiodMode getPhotoperiodMode()
    {
        return photoperiodMode;
    }


    public void setPhotoperiodMode(PhasePhotoperiodMode photoperiodMode)
    {
        this.photoperiodMode = photoperiodMode;
    }


    public double getSStar()
    {
        return this.sStar;
    }


    public void setSStar(double sStar)
    {
        this.sStar = sStar;
    }


    public double getPostMultiplier()
    {
        return postMultiplier;
    }


    public void setPostMultiplier(double postMultiplier)
    {
        this.postMultiplier = postMultiplier;
    }


    public void setStartDateMode(PhaseStartDateMode startDateMode)
    {
        this.startDateMode = startDateMode;
    }


    public PhaseStartDateMode getStartDateMode()
    {
        return startDateMode;
    }


    public void setStartDatePhenoVarColumn(int phenoVarColumn)
    {
        this.startDatePhenoVarColumn = phenoVarColumn;
    }


    public int getStartDatePhenoVarColumn()
    {
        return startDatePhenoVarColumn;
    }


    public OverlapFunction getOverlapFunction()
    {
        return overlapFunction;
    }


    public void setOverlapFunction(OverlapFunction overlapFunction)
    {
        this.overlapFunction = overlapFunction;
    }


    @Override
    public String toString()
    {
        return "Phase#" + index + "={status:" + status + ", state:" + state + ", date:" + currentDate + "}";
    }
}
