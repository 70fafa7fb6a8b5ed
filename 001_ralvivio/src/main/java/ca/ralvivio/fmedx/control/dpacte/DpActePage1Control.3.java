package ca.ralvivio.fmedx.control.dpacte;
import ca.ralvivio.controls.DateUtil;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseDpacteDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseAcmodiDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseModif_allDAO;
import ca.ralvivio.fmedx.Messages;
import ca.ralvivio.fmedx.control.BaseCompositeControl;
import ca.ralvivio.fmedx.control.dpacte.actes.ActesControl;
import ca.ralvivio.fmedx.control.dpacte.actes.ActesLineControl;
import ca.ralvivio.fmedx.control.dpacte.actes.HeuresAnesthesieWindow2;
import ca.ralvivio.fmedx.control.dpacte.actes.HeuresAnesthesieWindow2Data;
import ca.ralvivio.fmedx.control.dpacte.actes.ModActesText;
import ca.ralvivio.util.SetFocusTimer;
import ca.ralvivio.util.Vfp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;

public class DpActePage1Control extends BaseCompositeControl {
    private static final String DEBUT = Messages.getString("DpActePage1Control.DEBUT");
    static final String REMPLACEMENT = Messages.getString("DpActePage1Control.REMPLACEMENT");
    private static final String FIN = Messages.getString("DpActePage1Control.FIN");
    public InfoGeneralControl infoGeneral;
    public PatientActeControl patientActe;
    public NotesControl notes;
    public ActesControl actes;
    public EntreSortieControl dates;
    boolean alreadyInUnit = false;

    private void generateActesAnesthesie(final ActesLineControl line, int withPeriod) {
        // This stays true while the window is open and is cleared in onClose.
        alreadyInUnit = true;
        boolean remplacement = line.mod.getText().trim().equals("037");
        final boolean mod36 = line.mod.getText().trim().equals("036");
        final HeuresAnesthesieWindow2Data data = new HeuresAnesthesieWindow2Data();
        HeuresAnesthesieWindow2 win = new HeuresAnesthesieWindow2(getShell(), remplacement, isModeForfait(),
                                                                  line.getDateCalendar(), withPeriod == 1, data) {

            @Override
            public void onClose() {
                String role = line.role.getBdText();
                InfoGeneralControl infoGeneral = DpActePage1Control.this.infoGeneral;
                DpActePage1Control.this.alreadyInUnit = false;
                // Cancelling the window marks the line and adds nothing. alreadyInUnit has already
                // been cleared above, so it is cleared on cancel too.
                if (!(Boolean) data.getReturnedValue()) {
                    line.setCancelAnesthesie(true);
                    return;
                }
                String rensComp;
                if (remplacement) {
                    rensComp = HeuresAnesthesieWindow2.DEBUT
                               + Vfp.addZero(data.getDebutHre(), 2) + "H"
                               + Vfp.addZero(data.getDebutMin(), 2) + " "
                               + DpActePage1Control.REMPLACEMENT + Vfp.addZero(data.getRempHre(), 2) + "H"
                               + Vfp.addZero(data.getRempMin(), 2) + " "
                               + HeuresAnesthesieWindow2.FIN + Vfp.addZero(data.getFinHre(), 2) + "H"
                               + Vfp.addZero(data.getFinMin(), 2) + " ";
                } else if (withPeriod == 2) {
                    // With withPeriod 2 the note holds only the start time, prefixed by the line's
                    // suffix.
                    rensComp = "L" + line.champSuffix + ": " + Vfp.addZero(data.getDebutHre(), 2) + "H"
                               + Vfp.addZero(data.getDebutMin(), 2);
                } else {
                    rensComp = HeuresAnesthesieWindow2.DEBUT
                               + Vfp.addZero(data.getDebutHre(), 2) + "H"
                               + Vfp.addZero(data.getDebutMin(), 2) + " "
                               + FIN + Vfp.addZero(data.getFinHre(), 2) + "H"
                               + Vfp.addZero(data.getFinMin(), 2) + " ";
                }
                // The existing note is put in front unless it already contains this text. In that
                // case rensComp stays on its own.
                if (notes.txtRenseignement.getText().indexOf(rensComp) == -1) {
                    rensComp = notes.txtRenseignement.getText().trim() + " " + rensComp;
                }
                int ageSpec = -1;
                Calendar dob = patientActe.txtDateNais.getDateCalendar();
                // ageSpec stays -1 for lines dated on or before the cutoff. After it, the default
                // is 9. It stays 9 when there is no birth date or when the role is "3".
                if (line.getDateCalendar().after(DateUtil.stod("20081001"))) {
                    ageSpec = 9;
                    if (dob != null && !role.equals("3")) {
                        int age = DateUtil.getAge(dob, line.getDateCalendar());
                        // The ranges are tested in this order, so an age that matches two ranges
                        // takes the first one. The value 2 also requires that the code accepts
                        // modifier "015".
                        if (DateUtil.isAgeBetween(age, 0, 2)) {
                            ageSpec = 0;
                        } else if (DateUtil.isAgeBetween(age, 2, 9)) {
                            if (BaseAcmodiDAO.getInstance()
                                    .isThisModPossible(line.getCode().getText(), "015", "2")) {
                                ageSpec = 2;
                            }
                        } else if (DateUtil.isAgeBetween(age, 70, 999)) {
                            ageSpec = 70;
                        }
                    }
                }
                // The line date is set to the start date before any weekend or holiday check,
                // because those checks read line.date.
                Calendar dateActuelle = data.getDateDebut();
                line.date.setDate(dateActuelle);
                int iFerie = line.date.isFinSemaineOrFerie(
                        infoGeneral.txtEtablissement.getText()
                        , getModeRMX() != 0
                        , infoGeneral.txtProf.getMdtx().getType().toString());
                // mod919 can only be true when ageSpec is set and the start day is a plain weekday
                // (iFerie == 0). The hour tables built under mod919 send some rows to modsPossible
                // row 3. That row exists only in the tables for ageSpec 9, 0, 2 and 70, so the two
                // conditions must stay linked.
                boolean mod919 = (ageSpec != -1 && iFerie == 0)
                                  && BaseAcmodiDAO.getInstance().isThisModPossible(line.getCode().getText(), "919", "2");
                // Each hreDebutFin row is {start hour, value stored as theLine[1], row of
                // modsPossible}. modsPossible is indexed [row][ferie][suite]. ferie is 0 on a
                // weekday, 1 on a weekend or holiday, and 2 for type of place "U". suite is 0 for
                // the first emitted line and 1 for every later one.
                int[][] hreDebutFin = new int[][] {};
                String[][][] modsPossible = new String[][][] {};
                // Mdtx type "1" is tested before the RMX mode, so it wins over modes 21 and 22.
                // Its tables have only rows 0 to 2, which match the third column of its hour
                // table.
                if (getMdtx().getType().toString().equals("1")) {
                    hreDebutFin = new int[][] {new int[] {0, 0, 2}
                            , new int[] {7, 0, 0}
                            , new int[] {19, 0, 1}
                    };
                    modsPossible = new String[][][] { {new String[] {"", ""}, new String[] {"129", "129"}, new String[] {"", ""}}
                            , {new String[] {"129", "129"}, new String[] {"129", "129"}, new String[] {"129", "129"}}
                            , {new String[] {"128", "128"}, new String[] {"128", "128"}, new String[] {"128", "128"}}
                    };
                } else if (getModeRMX() == 21) {
                    if (mod919) {
                        hreDebutFin = new int[][] {new int[] {0, 1, 2}
                                , new int[] {7, 2, 3}
                                , new int[] {8, 2, 0}
                                , new int[] {12, 3, 0}
                                , new int[] {15, 3, 3}
                                , new int[] {17, 4, 3}
                                , new int[] {21, 4, 1}
                        };
                    } else {
                        hreDebutFin = new int[][] {new int[] {0, 1, 2}
                                , new int[] {7, 2, 0}
                                , new int[] {12, 3, 0}
                                , new int[] {17, 4, 0}
                                , new int[] {21, 4, 1}
                        };
                    }
                    if (ageSpec == -1) {
                        modsPossible = new String[][][] { {new String[] {"", "116"}, new String[] {"111", "114"}, new String[] {"", "115"}}
                                , {new String[] {"109", "112"}, new String[] {"111", "114"}, new String[] {"109", "112"}}
                                , {new String[] {"110", "113"}, new String[] {"110", "113"}, new String[] {"110", "113"}}
                        };
                    } else if (ageSpec == 9) {
                        modsPossible = new String[][][] { {new String[] {"", "116"}, new String[] {"111", "114"}, new String[] {"", "115"}}
                                , {new String[] {"109", "112"}, new String[] {"111", "114"}, new String[] {"109", "112"}}
                                , {new String[] {"110", "113"}, new String[] {"110", "113"}, new String[] {"110", "113"}}
                                , {new String[] {"919", "116919"}, new String[] {"111919", "114919"}, new String[] {"919", "115919"}}
                        };
                    } else if (ageSpec == 0) {
                        modsPossible = new String[][][] { {new String[] {"166", "116166"}, new String[] {"111166", "114166"}, new String[] {"166", "115166"}}
                                , {new String[] {"109166", "112166"}, new String[] {"111166", "114166"}, new String[] {"109166", "112166"}}
                                , {new String[] {"110166", "113166"}, new String[] {"110166", "113166"}, new String[] {"110166", "113166"}}
                                , {new String[] {"166919", "116166919"}, new String[] {"111166919", "114166919"}, new String[] {"166919", "115166919"}}
                        };
                    } else if (ageSpec == 2) {
                        modsPossible = new String[][][] { {new String[] {"015", "015116"}, new String[] {"015111", "015114"}, new String[] {"015", "015115"}}
                                , {new String[] {"015109", "015112"}, new String[] {"015111", "015114"}, new String[] {"015109", "015112"}}
                                , {new String[] {"015110", "015113"}, new String[] {"015110", "015113"}, new String[] {"015110", "015113"}}
                                , {new String[] {"015919", "015116919"}, new String[] {"015111919", "015114919"}, new String[] {"015919", "015115919"}}
                        };
                    } else if (ageSpec == 70) {
                        modsPossible = new String[][][] { {new String[] {"022", "022116"}, new String[] {"022111", "022114"}, new String[] {"022", "022115"}}
                                , {new String[] {"022109", "022112"}, new String[] {"022111", "022114"}, new String[] {"022109", "022112"}}
                                , {new String[] {"022110", "022113"}, new String[] {"022110", "022113"}, new String[] {"022110", "022113"}}
                                , {new String[] {"022919", "022116919"}, new String[] {"022111919", "022114919"}, new String[] {"022919", "022115919"}}
                        };
                    }
                } else if (getModeRMX() == 22) {
                    if (mod919) {
                        hreDebutFin = new int[][] {new int[] {0, 1, 2}
                                , new int[] {7, 2, 3}
                                , new int[] {8, 2, 0}
                                , new int[] {12, 3, 0}
                                , new int[] {15, 3, 3}
                                , new int[] {17, 4, 3}
                                , new int[] {21, 4, 1}
                        };
                    } else {
                        hreDebutFin = new int[][] {new int[] {0, 1, 2}
                                , new int[] {7, 2, 0}
                                , new int[] {12, 3, 0}
                                , new int[] {17, 4, 0}
                                , new int[] {19, 4, 1}
                        };
                    }
                    if (ageSpec == -1) {
                        modsPossible = new String[][][] { {new String[] {"", "130"}, new String[] {"019", "092"}, new String[] {"", "115"}}
                                , {new String[] {"018", "090"}, new String[] {"019", "092"}, new String[] {"018", "090"}}
                                , {new String[] {"017", "091"}, new String[] {"017", "091"}, new String[] {"017", "091"}}
                        };
                    } else if (ageSpec == 9) {
                        modsPossible = new String[][][] { {new String[] {"", "130"}, new String[] {"019", "092"}, new String[] {"", "115"}}
                                , {new String[] {"018", "090"}, new String[] {"019", "092"}, new String[] {"018", "090"}}
                                , {new String[] {"017", "091"}, new String[] {"017", "091"}, new String[] {"017", "091"}}
                                , {new String[] {"919", "130919"}, new String[] {"019919", "092919"}, new String[] {"919", "115919"}}
                        };
                    } else if (ageSpec == 0) {
                        modsPossible = new String[][][] { {new String[] {"166", "130166"}, new String[] {"019166", "092166"}, new String[] {"166", "115166"}}
                                , {new String[] {"018166", "090166"}, new String[] {"019166", "092166"}, new String[] {"018166", "090166"}}
                                , {new String[] {"017166", "091166"}, new String[] {"017166", "091166"}, new String[] {"017166", "091166"}}
                                , {new String[] {"166919", "130166919"}, new String[] {"019166919", "092166919"}, new String[] {"166919", "115166919"}}
                        };
                    } else if (ageSpec == 2) {
                        modsPossible = new String[][][] { {new String[] {"015", "015130"}, new String[] {"015019", "015092"}, new String[] {"015", "015115"}}
                                , {new String[] {"015018", "015090"}, new String[] {"015019", "015092"}, new String[] {"015018", "015090"}}
                                , {new String[] {"015017", "015091"}, new String[] {"015017", "015091"}, new String[] {"015017", "015091"}}
                                , {new String[] {"015919", "015130919"}, new String[] {"015019919", "015092919"}, new String[] {"015919", "015115919"}}
                        };
                    } else if (ageSpec == 70) {
                        modsPossible = new String[][][] { {new String[] {"022", "022130"}, new String[] {"019022", "022092"}, new String[] {"022", "022115"}}
                                , {new String[] {"018022", "022090"}, new String[] {"019022", "022092"}, new String[] {"018022", "022090"}}
                                , {new String[] {"017022", "022091"}, new String[] {"017022", "022091"}, new String[] {"017022", "022091"}}
                                , {new String[] {"022919", "022130919"}, new String[] {"019022919", "022092919"}, new String[] {"022919", "022115919"}}
                        };
                    }
                } else {
                    if (mod919) {
                        hreDebutFin = new int[][] {new int[] {0, 0, 2}
                                , new int[] {7, 0, 3}
                                , new int[] {8, 0, 0}
                                , new int[] {15, 0, 3}
                                , new int[] {19, 0, 1}
                        };
                    } else {
                        hreDebutFin = new int[][] {new int[] {0, 0, 2}
                                , new int[] {7, 0, 0}
                                , new int[] {19, 0, 1}
                        };
                    }
                    if (ageSpec == -1) {
                        modsPossible = new String[][][] { {new String[] {"", "098"}, new String[] {"019", "092"}, new String[] {"", ""}}
                                , {new String[] {"018", "090"}, new String[] {"019", "092"}, new String[] {"018", "090"}}
                                , {new String[] {"017", "091"}, new String[] {"017", "091"}, new String[] {"017", "091"}}
                        };
                    } else if (ageSpec == 9) {
                        modsPossible = new String[][][] { {new String[] {"", "098"}, new String[] {"019", "092"}, new String[] {"", ""}}
                                , {new String[] {"018", "090"}, new String[] {"019", "092"}, new String[] {"018", "090"}}
                                , {new String[] {"017", "091"}, new String[] {"017", "091"}, new String[] {"017", "091"}}
                                , {new String[] {"919", "098919"}, new String[] {"019919", "092919"}, new String[] {"919", "919"}}
                        };
                    } else if (ageSpec == 0) {
                        modsPossible = new String[][][] { {new String[] {"166", "098166"}, new String[] {"019166", "092166"}, new String[] {"166", "166"}}
                                , {new String[] {"018166", "090166"}, new String[] {"019166", "092166"}, new String[] {"018166", "090166"}}
                                , {new String[] {"017166", "091166"}, new String[] {"017166", "091166"}, new String[] {"017166", "091166"}}
                                , {new String[] {"166919", "098166919"}, new String[] {"019166919", "092166919"}, new String[] {"166919", "166919"}}
                        };
                    } else if (ageSpec == 2) {
                        modsPossible = new String[][][] { {new String[] {"015", "015098"}, new String[] {"015019", "015092"}, new String[] {"015", "015115"}}
                                , {new String[] {"015018", "015090"}, new String[] {"015019", "015092"}, new String[] {"015018", "015090"}}
                                , {new String[] {"015017", "015091"}, new String[] {"015017", "015091"}, new String[] {"015017", "015091"}}
                                , {new String[] {"015919", "015098919"}, new String[] {"015019919", "015092919"}, new String[] {"015919", "015919"}}
                        };
                    } else if (ageSpec == 70) {
                        modsPossible = new String[][][] { {new String[] {"022", "022098"}, new String[] {"019022", "022092"}, new String[] {"022", "022"}}
                                , {new String[] {"018022", "022090"}, new String[] {"019022", "022092"}, new String[] {"018022", "022090"}}
                                , {new String[] {"017022", "022091"}, new String[] {"017022", "022091"}, new String[] {"017022", "022091"}}
                                , {new String[] {"022919", "022098919"}, new String[] {"019022919", "022092919"}, new String[] {"022919", "022919"}}
                        };
                    }
                }
                int hreDebut, minDebut, nbPerAnesthPrec, nbUnitAnesthPrec;
                if (remplacement) {
                    hreDebut = data.getRempHre();
                    minDebut = data.getRempMin();
                    // A replacement bills from the replacement time, so the time before it is
                    // turned into whole 15-minute periods, always rounded up. Example: 08:00 to
                    // 08:40 is 40 minutes, which gives 2 periods plus 1 for the remaining 10
                    // minutes, so 3.
                    int m1 = data.getDebutHre() * 60 + data.getDebutMin();
                    int m2 = data.getRempHre() * 60 + data.getRempMin();
                    int m3 = (m2 - m1);
                    nbPerAnesthPrec = (m3 / 15) + ((m3 % 15 > 0) ? 1 : 0);
                    nbUnitAnesthPrec = data.calculNbUnites(nbPerAnesthPrec);
                } else {
                    hreDebut = data.getDebutHre();
                    minDebut = data.getDebutMin();
                    nbPerAnesthPrec = 0;
                    nbUnitAnesthPrec = 0;
                }
                int hreFin = data.getFinHre()
                    , minFin = data.getFinMin()
                    , colDebut = DpActePage1Control.this.getColumnForThisHour(hreDebut, hreDebutFin
                            , line.date.isFinSemaineOrFerie(infoGeneral.txtEtablissement.getText()
                                                            , getModeRMX() != 0
                                                            , infoGeneral.txtProf.getMdtx().getType().toString()) != 0)
                    , colFin = withPeriod == 2 ? colDebut
                               : DpActePage1Control.this.getColumnForThisHour(
                                   (data.getFinMin() == 0) ? data.getFinHre() - 1 : data.getFinHre()
                                   , hreDebutFin, iFerie != 0)
                    , nbJours = data.getNbJours(), suite = 0;
                List<Object> lstActes = new ArrayList<Object>();
                lstActes.add(rensComp);
                int currentHreDebut = hreDebut
                    , currentMinDebut = minDebut
                    , lastHreDebutFin = hreDebutFin.length;
                if (line.date.isFinSemaineOrFerie(
                        infoGeneral.txtEtablissement.getText()
                        , getModeRMX() != 0
                        , infoGeneral.txtProf.getMdtx().getType().toString()) != 0) {
                    // On a weekend or holiday the last row of the hour table is not used as a
                    // boundary, so that day's final column runs to midnight.
                    lastHreDebutFin--;
                }
                int currentHreFin, currentMinFin;
                // The first segment stops at the real end only when start and end share a column
                // on the same day. Otherwise it stops at the next row or at midnight.
                if (colDebut == colFin && nbJours == 0) {
                    currentHreFin = hreFin;
                    currentMinFin = minFin;
                } else if (colDebut + 1 < lastHreDebutFin) {
                    currentHreFin = hreDebutFin[colDebut + 1][0];
                    currentMinFin = 0;
                } else {
                    currentHreFin = 24;
                    currentMinFin = 0;
                }
                int minDebutDepuisMinuit = hreDebut * 60 + minDebut;
                int minFinDepuisMinuit = hreFin * 60 + minFin;
                // The total runs from the real start and adds the earlier replacement periods, so
                // rounding applies to the whole anesthesia. Example: 22:00 to 01:00 with nbJours 1
                // gives (60 - 1320) + 1440 = 180 minutes, which is 12 periods. Example: 08:10 to
                // 09:05 gives 55 minutes, which is 4 periods.
                int totalMinute = (minFinDepuisMinuit - minDebutDepuisMinuit) + (nbJours * 1440)
                                  + (nbPerAnesthPrec * 15);
                int totalPeriode = (totalMinute / 15) + ((totalMinute % 15 > 0) ? 1 : 0);
                boolean firstTurn = true;
                // uniteDejaCalcule starts at the replacement's units, so the first emitted line
                // gets only the units earned beyond them.
                int nbUnitTotal, nbUnit, uniteDejaCalcule = nbUnitAnesthPrec, periodeDejaCalcule = nbPerAnesthPrec,
                    dureeLastActivePeriode = 0;
                // The loop walks the hour columns of one day. While nbJours is not 0 it keeps
                // going past colFin. At the end of a day's rows it moves to the next day and
                // restarts at column 0 (i = -1, then i++).
                for (int i = colDebut; i <= colFin || nbJours != 0; i++) {
                    // This is reset on every pass because the weekend or holiday status is checked
                    // again for each day.
                    lastHreDebutFin = hreDebutFin.length;
                    line.date.setDate(dateActuelle);
                    int ferie = 0;
                    if (line.date.isFinSemaineOrFerie(
                            infoGeneral.txtEtablissement.getText()
                            , getModeRMX() != 0
                            , infoGeneral.txtProf.getMdtx().getType().toString()) != 0) {
                        ferie = 1;
                        lastHreDebutFin--;
                    } else if (getTypelieu().equals("U")) {
                        ferie = 2;
                    }
                    int minDebutDepuisMinuit1 = currentHreDebut * 60 + currentMinDebut;
                    int minFinDepuisMinuit1 = currentHreFin * 60 + currentMinFin;
                    int nbPeriode = 0, totalMinute1 = minFinDepuisMinuit1 - minDebutDepuisMinuit1;
                    // The final segment takes whatever is left of totalPeriode. Earlier segments
                    // round up on their own, so the periods across all segments always add up to
                    // totalPeriode.
                    if (currentHreFin == hreFin && currentMinFin == minFin && nbJours == 0) {
                        nbPeriode = totalPeriode - periodeDejaCalcule;
                    } else {
                        dureeLastActivePeriode = totalMinute1 % 15;
                        nbPeriode = (totalMinute1 / 15) + ((dureeLastActivePeriode > 0) ? 1 : 0);
                    }
                    periodeDejaCalcule += nbPeriode;
                    // Units are computed on the running total of periods, and each line gets only
                    // the increase. This keeps the sum of emitted units equal to calculNbUnites of
                    // the whole duration. When withPeriod is not 1, the total stays 0.
                    nbUnitTotal = (withPeriod == 1) ? data.calculNbUnites(periodeDejaCalcule) : 0;
                    nbUnit = nbUnitTotal - uniteDejaCalcule;
                    uniteDejaCalcule = nbUnitTotal;
                    // A segment that adds no units produces no line, except when withPeriod is 2,
                    // which always emits one.
                    if (nbUnit > 0 || withPeriod == 2) {
                        String mod = modsPossible[hreDebutFin[i][2]][ferie][suite];
                        // Base units go on the first emitted line only. For "036" they are the
                        // line's current unit value, and Integer.parseInt throws if that text is
                        // empty or not numeric. For a non-replacement they are the code's "UA"
                        // base. A replacement adds none. Role "3" passes them through
                        // getUnitForRole3 first.
                        if (firstTurn) {
                            firstTurn = false;
                            if (mod36) {
                                int temp = Integer.parseInt(line.unit.getBdText());
                                if (role.equals("3")) {
                                    temp = BaseDpacteDAO.getInstance().getUnitForRole3(temp);
                                }
                                nbUnit += temp;
                            } else if (!remplacement) {
                                int temp = (int) line.code.getPBase("UA", getMdtx(), getTypelieu()
                                                                    , line.getDateCalendar());
                                if (role.equals("3")) {
                                    temp = BaseDpacteDAO.getInstance().getUnitForRole3(temp);
                                }
                                nbUnit += temp;
                            }
                        }
                        lstActes.add(
                                new Object[] {dateActuelle, String.valueOf(hreDebutFin[i][1]), mod
                                    , String.valueOf(nbUnit)});
                        // Move the next segment's start to the following row. Past the usable rows
                        // it wraps to midnight.
                        if (i + 1 < lastHreDebutFin) {
                            currentHreDebut = hreDebutFin[i + 1][0];
                        } else {
                            currentHreDebut = 0;
                        }
                        currentMinDebut = 0;
                        // The next segment ends at the real end time, at the start of the row
                        // after it, or at 24:00. When none of these applies, the day's columns are
                        // used up.
                        if (i + 1 == colFin && nbJours == 0) {
                            currentHreFin = hreFin;
                            currentMinFin = minFin;
                        } else if (i + 2 < lastHreDebutFin) {
                            currentHreFin = hreDebutFin[i + 2][0];
                            currentMinFin = 0;
                        } else if (i + 1 < lastHreDebutFin) {
                            currentHreFin = 24;
                            currentMinFin = 0;
                        } else {
                            // nbJours reaching -1 ends the walk. Otherwise the next day begins and
                            // ends at the real end when the end falls in column 0, or else at the
                            // start of row 1.
                            if (--nbJours == -1) {
                                break;
                            }
                            if (colFin == 0 && nbJours == 0) {
                                currentHreFin = hreFin;
                                currentMinFin = minFin;
                            } else {
                                currentHreFin = hreDebutFin[1][0];
                                currentMinFin = 0;
                            }
                            // A new Calendar is built instead of moving dateActuelle in place,
                            // because entries already in lstActes hold the old reference. Only
                            // year, month and day are copied.
                            Calendar temp = dateActuelle;
                            dateActuelle = Calendar.getInstance();
                            dateActuelle.set(Calendar.YEAR, temp.get(Calendar.YEAR));
                            dateActuelle.set(Calendar.MONTH, temp.get(Calendar.MONTH));
                            dateActuelle.set(Calendar.DATE, temp.get(Calendar.DATE));
                            dateActuelle.add(Calendar.DATE, 1);
                            i = -1;
                        }
                        // Every line after the first emitted one uses the second column of the
                        // modifier table.
                        suite = 1;
                    }
                }
                if (lstActes.isEmpty()) {
                    return;
                }
                SetFocusTimer.setDoNotFire(true);
                // These values are read before the delete notification, so the new lines are built
                // from the original line's contents.
                String rc = (String) lstActes.get(0), mod = line.mod.getText(), code = line.code.getText()
                  , role2 = line.role.getText(), dateEntree = dates.txtEntree.getText()
                  , dateSortie = dates.txtSortie.getText();
                line.delete.notifyListeners(SWT.MouseUp, new Event());
                String monRC = rc;
                ActesLineControl lineAdded = null;
                for (int i = 1; i < lstActes.size(); i++) {
                    Object[] theLine = (Object[]) lstActes.get(i);
                    double multiplicateur = -1;
                    String leMod = (String) theLine[2];
                    String[] modMult = new String[] {"", ""};
                    // The generated modifier is combined with the line's own modifier when it
                    // holds more than one code or differs from a non-empty one. The multiplier
                    // then comes from the combination. Otherwise the line's own modifier is used,
                    // and the multiplier stays -1.
                    if (leMod.trim().length() > 3
                        || mod.length() > 0 && leMod.trim().length() > 0 && !mod.equals(leMod)) {
                        modMult = ModActesText.getModMultiple(new String[] {leMod, mod}, getMdtx());
                        leMod = modMult[0];
                        multiplicateur = BaseModif_allDAO.getInstance()
                                .finMultiplDesMods(getMdtx(), modMult[1], (Calendar) theLine[0]);
                    } else if (mod.length() > 0) {
                        leMod = mod;
                    }
                    // A null result sends the rest to a copy of the record. The note built so far
                    // is saved first, and monRC restarts from rc for the copy. The entry and exit
                    // dates are put back, and the add is tried once more. A second null stops
                    // processing.
                    if ((lineAdded = DpActePage1Control.this.addActesLine(
                            (Calendar) theLine[0], (String) theLine[1], code, leMod, role2
                          , (String) theLine[3], new Double(multiplicateur))) == null) {
                        notes.txtRenseignement.setText(monRC);
                        monRC = rc;
                        boolean laddedOk = getDataEditor().getFmedxEditor().copyRecord(1);
                        if (laddedOk) {
                            dates.txtEntree.setText(dateEntree);
                            dates.txtSortie.setText(dateSortie);
                            lineAdded = DpActePage1Control.this.addActesLine((Calendar) theLine[0]
                                , (String) theLine[1], code, leMod, role2, (String) theLine[3], new Double(multiplicateur));
                        }
                        if (lineAdded == null) {
                            return;
                        }
                        lineAdded.setUnitCanGetFocus(true);
                    }
                    // For these combined modifiers the note records the target line number, 1 to
                    // 3, or 0 when the line is not one of them.
                    if (modMult[0].equals("099") || modMult[0].equals("062")) {
                        int lineNB = 0;
                        if (lineAdded == actes.line1) {
                            lineNB = 1;
                        } else if (lineAdded == actes.line2) {
                            lineNB = 2;
                        } else if (lineAdded == actes.line3) {
                            lineNB = 3;
                        }
                        monRC += " - MOD " + lineNB + "=" + modMult[1] + ".";
                    }
                    // The generated modifier is tested here, not the combined leMod.
                    if (((String) theLine[2]).indexOf("919") > -1) {
                        lineAdded.invMultmx.setText("1");
                    }
                }
                // Focus goes to the units of the last line added.
                if (lineAdded != null) {
                    SetFocusTimer.control = null;
                    SetFocusTimer.setDoNotFire(true);
                    lineAdded.unit.getMyText().setFocus();
                }
                notes.txtRenseignement.setText(monRC);
            }

        };
        win.open();
    }

}
