/*
 * Turns one FacturationP billing record and its FacturationE act lines into Dpacte records, which
 * are validated, priced and collected in lstDp, with failure messages gathered in errMsg. The
 * constructor resolves the professional and the department by code. doIt fills in missing patient
 * and diagnosis data and expands letter shortcuts for codes and modifiers through
 * getCodeAutomatique and getModAutomatique. For a family-doctor patient it may append codes 08875
 * or 08877. It then packs the accepted acts three per Dpacte, running validCodeActe, modFocusOut
 * and calculeHonoraires on each. lstDp and errMsg keep growing across calls to doIt on the same
 * instance, and callers read them through the getters afterwards.
 */
package ca.ralvivio.fmedx.editor;

import ca.ralvivio.controls.DateUtil;
import ca.ralvivio.dossier.hibernate.DepartmentFacturation;
import ca.ralvivio.dossier.hibernate.DiagnosticCIM9;
import ca.ralvivio.dossier.hibernate.Patient;
import ca.ralvivio.dossier.hibernate.Professionnal;
import ca.ralvivio.dossier.hibernate.base.BaseDepartmentFacturationDAO;
import ca.ralvivio.dossier.hibernate.base.BaseDiagnosticCIM9DAO;
import ca.ralvivio.dossier.hibernate.base.BasePatientDAO;
import ca.ralvivio.dossier.hibernate.base.BaseProfessionnalDAO;
import ca.ralvivio.dossier.hibernate.fmedx.Dpacte;
import ca.ralvivio.dossier.hibernate.fmedx.base.BaseDpacteDAO;
import ca.ralvivio.dossier.hibernate.fmedx.dao.FmedxBaseDAO;
import ca.ralvivio.dossier.hibernate.valid.Cod_oto_c;
import ca.ralvivio.dossier.hibernate.valid.Cod_oto_p;
import ca.ralvivio.dossier.hibernate.valid.Modif_oto_c;
import ca.ralvivio.dossier.hibernate.valid.Modif_oto_p;
import ca.ralvivio.dossier.hibernate.valid.base.BaseAcunitDAO;
import ca.ralvivio.dossier.hibernate.valid.base.BaseVal_uniteDAO;
import ca.ralvivio.dossier.hibernate.valid.dao.ValidBaseDAO;
import ca.ralvivio.dossier.lib.LibPlugin;
import ca.ralvivio.factramq.FacturationE;
import ca.ralvivio.factramq.FacturationP;
import ca.ralvivio.fmedx.FmedxPlugin;
import ca.ralvivio.fmedx.control.dpacte.actes.ActesLineControl;
import ca.ralvivio.util.StrUtil;
import ca.ralvivio.util1.date.LocalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

public class ImportFacturationRamq {
	private final Professionnal prof;
	private final String no_group;
	private final DepartmentFacturation depart;
	private final FmedxDpEditor fmedxDpEditor;

	/**
	 * Every Dpacte built by doIt is added here and nothing removes it, so the records from earlier
	 * calls stay in the list.
	 */
	private final List<Dpacte> lstDp = new ArrayList<Dpacte>();
	
	/**
	 * Each failure message is appended and followed by a '\r' separator.
	 */
	private String errMsg = "";
	
	/**
	 * doIt reads depart.getTypeDepartment() and createNewDp reads prof.getCode(). If either lookup
	 * yields null, doIt fails inside its try block and returns false.
	 */
	protected ImportFacturationRamq(FmedxDpEditor editor, String noProf,
            String noGroup, String noEtabl) {
		this.fmedxDpEditor = editor;
		prof = BaseProfessionnalDAO.getInstance().findByCode(noProf);
		depart = BaseDepartmentFacturationDAO.getInstance().findByCode(noEtabl);
		this.no_group = noGroup;
	}

	/**
	 * Returns false once any act fails validation, otherwise true. An exception is logged and the
	 * method returns false.
	 */
	protected boolean doIt(FacturationP fact) {
		// Every Dpacte created by this call gets this store value as its attestation number.
		final String noAttext = this.fmedxDpEditor.getStore().getString(
		        fmedxDpEditor.LOTNOUVEAUTYPE);
		// getDateFact holds a day count since 1970. The Calendar is cloned before each downstream
		// call, so no callee can shift the date that later acts use.
		final Calendar dateFact = LocalDate.fromDayFrom1970(fact.getDateFact()).toCalendar();
		boolean noErr = true;
		// ret holds the result of the latest validation step only. The method returns noErr, not
		// ret.
		boolean ret = false;
		
        try {
        	// Only indices 1, 3 and 4 of the loaded array are used: the establishment type, the
        	// remuneration mode and the total multiplier passed to the validation and fee calls.
        	Object[] valeurToSet = BaseDpacteDAO.getInstance().loadMultiplicateurTotal(prof, depart, dateFact);
			int typeEtablSpec = (Integer)valeurToSet[1];
			int modeRmx = (Integer)valeurToSet[3];
			double multiplicateurTotal = ((Double)valeurToSet[4]).doubleValue();

            // Null or empty fields become "", so the later trim and length calls and the Dpacte
            // setters never receive null.
            String nam = StringUtils.defaultIfEmpty(fact.getNam(), "");
            String nom = StringUtils.defaultIfEmpty(fact.getLastName(), "");
            String pnom = StringUtils.defaultIfEmpty(fact.getFirstName(), "");
            String sexe = StringUtils.defaultIfEmpty(fact.getGender(), "");
            String adrs1 = StringUtils.defaultIfEmpty(fact.getAdresse1(), "");
            String adrs2 = StringUtils.defaultIfEmpty(fact.getAdresse2(), "");
            String cp = StringUtils.defaultIfEmpty(fact.getCp(), "");

            // A missing birthday or a value of 0 means unknown, and a NAM-derived date may then
            // replace it.
            Calendar dateNais = (fact.getBirthDay() == null || fact.getBirthDay().longValue()==0) ? null : DateUtil.getDateFromLong(fact.getBirthDay()); 
            
            // Birth date and gender are derived from the NAM only when the NAM is non-blank and
            // the field is still missing; values that are supplied are kept.
            if (nam.trim().length() > 0) {
                if (dateNais == null)
                    dateNais = Patient.getDateFromNam(nam);
                if (sexe.trim().length() == 0)
                	sexe = String.valueOf(Patient.getSexeFromNam(nam));
            }

            String csInit = "";
            String csAdded = "";            
            String rensCompInit = "";
            String rensComp = "";
    		String dxDesc = StringUtils.defaultIfEmpty(fact.getDxDescr(), "");
            // A leading '@' marks a description to be searched by name, and the marker is
            // stripped: "@otite" becomes "otite".
            String dxDescToAdd = (dxDesc.trim().length() > 0 && dxDesc.charAt(0)=='@') ? dxDesc.substring(1) : dxDesc;
            String codedx = StringUtils.defaultIfEmpty(fact.getDxCode(), "0000");
            
    		DiagnosticCIM9 diagnostic = ((fact.getDxCode() == null) || (fact.getDxCode().trim().length() == 0)) ? null :
    			BaseDiagnosticCIM9DAO.getInstance().findDiagnosticListByCode(fact.getDxCode().trim());

    		// The name search runs only when the code lookup found nothing and the description
    		// starts with '@'. A hit nulls dxDescToAdd, so the text is not also copied into the
    		// complementary information.
    		if ((diagnostic == null) && (dxDesc.trim().length() > 0 && dxDesc.charAt(0)=='@')) {
    			List<DiagnosticCIM9> diagnosticLst = BaseDiagnosticCIM9DAO.getInstance().findDiagnosticByNameForSearch(dxDescToAdd, false, false, 1);
    			if (diagnosticLst != null && diagnosticLst.size() > 0) {
    				diagnostic = diagnosticLst.get(0);
                    dxDescToAdd = null;
    			}
    		}
    		
    		if (diagnostic != null)
    			codedx = diagnostic.getCode();
            // A description without '@' is always prefixed to the complementary information, and
            // so is an '@' description that found no diagnosis.
            if (dxDescToAdd != null) {
            	rensCompInit = new StringBuilder(rensCompInit).append(dxDescToAdd).append(" ").toString();
            }            
    		if (fact.getNoteFact() != null && fact.getNoteFact().trim().length() > 0 && fact.getNoteFact().trim().charAt(0)=='@') {
            	rensCompInit = new StringBuilder(rensCompInit).append(fact.getNoteFact().trim().substring(1)).append(" ").toString();
    		}

            Dpacte dp = null;
            
            int showMessage = 0;
            String typeLieu = depart.getTypeDepartment();
            boolean checkPlafActivite = LibPlugin.getDefault().getPreferenceStore().getBoolean("checkPlafActivite");

            String noAttestNce = "";

            String note = "";
            String allCode = "";
            List<String> codeToAdd = new ArrayList<String>();
            // This first pass rewrites each line's code and modifier in place, before any
            // validation.
            for (FacturationE ffe : fact.getLstFacturationE()) {
				if (ffe.getCodeFact() != null && ffe.getCodeFact().trim().length() > 0) {
		    		// A numeric code is left-padded to five digits, for example "8875" becomes
		    		// "08875". It is recorded in allCode so that automatic codes already billed
		    		// are not added twice.
		    		if (NumberUtils.isNumber(ffe.getCodeFact())) {
		    			ffe.setCodeFact(StringUtils.leftPad(ffe.getCodeFact(), 5, '0'));
		    			allCode = new StringBuilder(allCode).append(ffe.getCodeFact()).append(" ").toString();
		    		} else {
		    			// A non-numeric code is looked up by its first character. A non-null cc[1]
		    			// is an error text, and the code then stays as typed. An empty cc[0]
		    			// clears the code, so the line is skipped later. For example "#" is not a
		    			// letter, both slots come back null, and the note gets "CODE # - ".
		    			String lettre = String.valueOf(ffe.getCodeFact().charAt(0));
						String[] cc = getCodeAutomatique(ffe.getCodeFact().charAt(0), prof, depart, typeLieu, null);
						if (cc[1] == null) {
							if (StringUtils.isNotEmpty(cc[0])) {
								ffe.setCodeFact(cc[0]);
				    			allCode = new StringBuilder(allCode).append(cc[0]).append(" ").toString();
							} else {
								ffe.setCodeFact("");
				    			note = new StringBuilder(note).append("CODE ").append(lettre).append(" - ").toString();
							}
						} else
			    			note = new StringBuilder(note).append(lettre).append(": ").append(cc[1]).append(" - ").toString();
		    		}
				}
				if (ffe.getModFact() != null && ffe.getModFact().trim().length() > 0) {
		    		// A numeric modifier is padded to three digits, so "19" becomes "019". Letters
		    		// are resolved like codes, except that unresolved ones add "MOD x - " to the
		    		// note.
		    		if (NumberUtils.isNumber(ffe.getModFact())) {
		    			ffe.setModFact(StringUtils.leftPad(ffe.getModFact(), 3, '0'));
		    		} else {
		    			if (StringUtils.isNotEmpty(ffe.getModFact())) {
			    			String lettre = String.valueOf(ffe.getModFact().charAt(0));
							String[] cc = getModAutomatique(ffe.getModFact().charAt(0), prof);
							if (cc[1] == null) {
								if (StringUtils.isNotEmpty(cc[0])) {
					    			ffe.setModFact(cc[0]);
								} else {
									ffe.setModFact("");
					    			note = new StringBuilder(note).append("MOD ").append(lettre).append(" - ").toString();
								}
							} else
								note = new StringBuilder(note).append(lettre).append(": ").append(cc[1]).append(" - ").toString();
		    			}
		    		}
				}
            }
            
            // Automatic codes are considered only when a patient with this NAM exists.
            Patient patient = BasePatientDAO.getInstance().findByHealthInsuranceNumber(nam);
            if (patient != null) {            	
                // s'il n'a pas de code de vulnerabilité et que du patient est sans D, on valide soins - 5ans
                boolean isEnfantLess5ans = false;

            	int isMdFamille = BasePatientDAO.getInstance().isMedecinFamille(prof, nam, depart);
            	// si isMdFamille == -1 => le patient n'est pas inscripit au md
            	// si isMdFamille == 0 => le patient n'a aucun md de Famille
            	// si isMdFamille == 1 => le patient a le md de Famille
            	// si isMdFamille == 2 => le patient est inscripit dans une GMF et il n'a pas de mdFamille
            	if (isMdFamille != 0) {
                    // nous sommes en presence du medecin de famille, ou le md n'est pas inscripit.
                    
                	if (isMdFamille == 1) {
                        // A patient younger than 64 months at the billing date is flagged, for
                        // example 63 months.
                        int nbMoisPatient = LibPlugin.nbMonthBetween(patient.getPerson().getBirthDate(), (Calendar)dateFact.clone());
                        if (nbMoisPatient < 64)
                            isEnfantLess5ans = true;

                        // For establishment types 5 and 6, 08875 is added only if no line already
                        // bills it and validCodeActe accepts it.
                        if (typeEtablSpec == 5 || typeEtablSpec == 6) {
                        	if (allCode.indexOf("08875") <= -1) {
                                Object[] returnObject = BaseDpacteDAO.getInstance().validCodeActe("08875", "", prof, depart, (Calendar)dateFact.clone(), modeRmx, dateNais, csAdded, typeLieu, rensComp,
        		                        				"0", false, "", nam, diagnostic, noAttestNce, multiplicateurTotal, "", false, null, null, checkPlafActivite);
                                ret = ((Boolean)returnObject[0]).booleanValue();
        	    				if (ret) {
        	    					codeToAdd.add("08875");
        	    				}
                        	}
                        }
                	}
                	
                    // si le patient a un code de vulnerabilite, alors on n'ajoute pas de code automatiquement MAIS si c'est un enfant < 5ans, alors on laisse le default.                
                	BaseDpacteDAO.getInstance().validCodeVulnerabilite(patient, dateFact); 
                    // 08877 is chosen only for a flagged child without disability codes whose
                    // doctor is the family doctor. In every other branch lcCode stays empty, so
                    // nothing is added.
                    if (!patient.hasAtLeastOneDisabilityCodes(dateFact) || isEnfantLess5ans) {
                    	String lcCode = "";                    		
                        if (isEnfantLess5ans && !patient.hasAtLeastOneDisabilityCodes(dateFact)) {
                            if (isMdFamille == 1) {                            	
                                lcCode = "08877";
                            } else {
                            	lcCode = "";                            
                            }
                        } else {
                            switch (typeEtablSpec) {
                                case 3: // centre d'hemodialse prive
                                    break;
                                case 4: // centre d'hemodialse public
                                    break;
                                case 5: // CHSLD
                                    break;
                                case 6: // RI-RTF
                                    break;
                            }
                        }
                        // indexOf finds the code anywhere in the space-separated allCode string,
                        // so a code already billed is not added again.
                        if (lcCode.length() != 0 && allCode.indexOf(lcCode) == -1) {
                        	codeToAdd.add(lcCode);
                        }
                    }
                }            	
            }
            
            // Automatic codes become extra lines with an empty modifier, appended after the
            // supplied lines, so they take the last slots.
            List<FacturationE> lstFeAdded = new ArrayList<FacturationE>();
            for (String newCode : codeToAdd) {
            	FacturationE ffe = new FacturationE();
                ffe.setCodeFact(newCode);                          
                ffe.setModFact("");
                lstFeAdded.add(ffe);
			}
            fact.getLstFacturationE().addAll(lstFeAdded);
			
            // ii counts accepted acts only, and j = ii % 3 selects slot 1 to 3. After A, B and C
            // are accepted, ii is 3, so line D opens a new Dpacte. If D is then rejected, ii stays
            // 3 and lastII equals ii, so line E reuses slot 1 of the same Dpacte instead of
            // opening another one.
            int ii = 0;
            int lastII = -1;
            for (FacturationE fe : fact.getLstFacturationE()) {
            	int j = ii % 3;				
				if (j == 0 && lastII != ii) {
					lastII = ii;
					if (dp != null)
						csInit = "Q";
					dp = createNewDp(fact, noAttext, nam, nom, pnom, sexe, adrs1, adrs2, cp, dateNais, codedx);
					// note is never reset, so each new Dpacte's note repeats the earlier notes and
					// the billing note again.
					note = new StringBuilder(note).append(StringUtils.defaultIfEmpty(fact.getNoteFact(), "")).toString();
					lstDp.add(dp);
					// The attestation number and Nce of the current Dpacte are joined and passed
					// to validation for each act placed in it.
					noAttestNce = new StringBuilder(String.valueOf(dp.getNoattest())).append(dp.getNce()).toString();
				}
            	
				// don't process the code if its empty.
				String code = fe.getCodeFact();
				if (code != null && code.trim().length() > 0) {
					String mod = (fe.getModFact() == null) ? "" : fe.getModFact();

					Calendar date = ((Calendar)dateFact.clone());
					
	                // Indices 0, 1, 3, 5 and 7 to 10 of the result are read: success flag, message
	                // number, base price, maximum multiplier, complementary text, modifier,
	                // context codes and code.
	                Object[] returnObject = BaseDpacteDAO.getInstance().validCodeActe(code, mod, prof, depart, date, modeRmx, dateNais, csAdded, typeLieu, rensComp,
	                        				"0", false, "", nam, diagnostic, noAttestNce, multiplicateurTotal, "", false, "", null, checkPlafActivite);
	                ret = ((Boolean)returnObject[0]).booleanValue();
	                showMessage = ((Integer)returnObject[1]).intValue();
	
	                if (ret) {
	                	String invPBase = (String)returnObject[3];
	                	String invMultmx = (String)returnObject[5];
	                	String rcTemp = (String)returnObject[7];
	                	// Each complementary text is added once. An empty rcTemp gives indexOf 0,
	                	// so it is never appended.
	                	if (rensComp.indexOf(rcTemp) == -1)
	                		rensComp = new StringBuilder(rensComp).append(rcTemp).append(" ").toString();
	                	// Validation may rewrite the modifier, the code and the context codes, and
	                	// modFocusOut and the setters use the rewritten values.
	                	mod = (String)returnObject[8];
	                	csAdded = (String)returnObject[9];
	                	code = (String)returnObject[10];
	                	
	                    // The slot number j+1 is passed so the modifier check knows which of the
	                    // three acts it handles.
	                    Object[] returnObject2 = BaseDpacteDAO.getInstance().modFocusOut(nam, dateNais, mod, code, DateUtil.dtoc((Calendar)date.clone()), DateUtil.dtoc((Calendar)date.clone()), prof, typeLieu, 
	                            												"", "", "", "", false, "", invPBase, depart, csAdded, rensComp, modeRmx, "", j+1, "", false, "", -1, "0");
	                    
	                    ret = ((Boolean)returnObject2[0]).booleanValue();
	                    showMessage = ((Integer)returnObject2[1]).intValue();
	
	                    if (ret) {
		    				// ii advances only when both validations pass, so a rejected act does
		    				// not use up a slot.
		    				ii++;
			                String invMult = (String)returnObject2[2];
			                String invUna = (String)returnObject2[3];
			                String invHonmin = (String)returnObject2[4];
			                String invHonMax = (String)returnObject2[5];
			                csAdded = (String)returnObject2[6];
			                // Context codes containing 'S' flag the Dpacte for review. The check
			                // on the accumulated note means only the first such act in a doIt call
			                // sets the flag and adds " Date ACC.".
			                if (csAdded.indexOf('S') != -1 &&
			                		note.indexOf("Date ACC.") == -1) {
			                	dp.setTovalid(new Integer(1));
			                	note = new StringBuilder(note).append(" Date ACC.").toString();
			                }
		                	rcTemp = (String)returnObject2[7];		                	
		                	if (rensComp.indexOf(rcTemp) == -1) {
		                		rensComp = new StringBuilder(rensComp).append(rcTemp).append(" ").toString();
		                	}
			    			    	                
			                String role = StringUtils.defaultIfEmpty((String)returnObject2[9], "1");
			                String unit = (String)returnObject2[8];
			                
			                // A code with no unit for this role is billed with 0 units and a unit
			                // amount of 0. A code that allows units but came back as "0" is forced
			                // to 1, flagged and noted.
			                if (!BaseAcunitDAO.getInstance().isUnitPossible(code, role)) {
			                	// cela veut dire qu'il n'y a pas d'unite pour le code en parametre
			                	unit = "0";
			                	invUna = "0";
			                }
			                else if (unit.equals("0")) {
			                    unit = "1";
			                    dp.setTovalid(new Integer(1));
			                    note = new StringBuilder(note).append(" UNITE pour ").append(code).append("/").toString();
			                }
		            		float valeurUnite = BaseVal_uniteDAO.getInstance().getValUnite("VALU", prof, date);
			            			            
				            invUna = invUna.trim().length()==0 ? "0" : invUna; 
				            invHonMax = invHonMax.trim().length()==0 ? "9999.99" : invHonMax; 
				            invHonmin = invHonmin.trim().length()==0 ? "0" : invHonmin;
				            role = role.trim().length()==0 ? "1" : role; 
				            unit = unit.trim().length()==0 ? "0" : unit; 
				            invMult = invMult.trim().length()==0 ? "1" : invMult; 
				            invPBase = invPBase.trim().length()==0 ? "0" : invPBase; 
				            invMultmx = invMultmx.trim().length()==0 ? "1" : invMultmx; 
				            
			                Object[] objReturn = BaseDpacteDAO.getInstance().calculeHonoraires(prof, depart, typeLieu, 
			                		code, mod, (Calendar)date.clone(), multiplicateurTotal, 
			                				Integer.parseInt(unit), Double.parseDouble(invMult), 
			                				Double.parseDouble(invPBase), Double.parseDouble(invMultmx), 
			        			            Double.parseDouble(invUna), Double.parseDouble(invHonMax), 
			        			            Double.parseDouble(invHonmin), Integer.parseInt(role),
			        			            valeurUnite);
			                String honor = (String)objReturn[0]; 
			                invPBase = ((Double)objReturn[1]).toString();
			                
			                
	        				dp.setDp_mtmultp(new Double(multiplicateurTotal));
	        				// Setter names are built from the slot number, so j = 1 calls
	        				// setDp_dateA2. A missing method throws and doIt returns false.
	        				dp.getClass().getMethod("setDp_dateA" + (j+1), Calendar.class).invoke(dp, date);
	        				dp.getClass().getMethod("setDp_multA" + (j+1), Double.class).invoke(dp, new Double(invMult));
	        				dp.getClass().getMethod("setDp_unA" + (j+1), Double.class).invoke(dp, new Double(invUna));
	        				dp.getClass().getMethod("setHonmin" + (j+1), Double.class).invoke(dp, new Double(invHonmin));
	        				dp.getClass().getMethod("setHonmax" + (j+1), Double.class).invoke(dp, new Double(invHonMax));
	        				dp.getClass().getMethod("setDp_unitA" + (j+1), Integer.class).invoke(dp, new Integer(unit));
	        				dp.getClass().getMethod("setDp_roleA" + (j+1), String.class).invoke(dp, role);
	        				dp.getClass().getMethod("setDp_honA" + (j+1), Double.class).invoke(dp, new Double(honor));
	        				dp.getClass().getMethod("setDp_pbaseA" + (j+1), Double.class).invoke(dp, new Double(invPBase));
	        				dp.getClass().getMethod("setMultmx" + (j+1), Double.class).invoke(dp, new Double(invMultmx));
			        		dp.getClass().getMethod("setDp_modA" + (j+1), String.class).invoke(dp, mod);
			        		if (code.length() > 0)
				        		dp.getClass().getMethod("setDp_codeA" + (j+1), String.class).invoke(dp, code);	        					        				
	                    } else {
	                    	 // The first failure clears noErr, but the loop goes on, so later acts
	                    	 // are still processed.
	                    	 if (noErr) {
	                    		 noErr = false;
	                    	 }
	                    	 
	                    	 // A non-blank message goes both into errMsg, ended by '\r', and into
	                    	 // the Dpacte note.
	                    	 String[] msg = ActesLineControl.getTextForShowMessage(showMessage, code);
		                	 if (msg[0] != null && msg[0].trim().length() > 0) { 
        	    				 String errMsg = this.errMsg;
        	    				 this.errMsg = new StringBuilder(errMsg).append(msg[0]).append('\r').toString();
			    			     note = new StringBuilder(note).append(" ").append(msg[0]).append("/").toString();
		                	 }
	                    }
	                }
	                else {
	                	// Only a failure of validCodeActe marks the Dpacte for review here. A
	                	// failure of modFocusOut only records the message.
	                	if (noErr) {
	                		noErr = false;
	                	}
	                	dp.setTovalid(new Integer(1));
                        String[] msg = ActesLineControl.getTextForShowMessage(showMessage, code);
	                	if (msg[0] != null && msg[0].trim().length() > 0) {                        	
	                		String errMsg = this.errMsg;
        	    			this.errMsg = new StringBuilder(errMsg).append(msg[0]).append('\r').toString();
			    			note = new StringBuilder(note).append(" ").append(msg[0]).append("/").toString();
	                	}
	                }
				}

				// These fields are rewritten after every line, so each Dpacte keeps the values
				// current at its last line. rensComp and csAdded also carry over into the next
				// Dpacte.
				dp.setRc(new StringBuilder(rensCompInit).append(rensComp).toString());
				dp.setDp_note(note);
				dp.setDp_cs(new StringBuilder(String.valueOf(csAdded)).append(csInit).toString());
				
				// The total adds the six fee slots. This method fills only the A1 to A3 slots.
				dp.setDp_hontot(new Double(
						dp.getDp_honA1() + 
						dp.getDp_honA2() + 
						dp.getDp_honA3() + 
						dp.getDp_honV1() + 
						dp.getDp_honV2() + 
						dp.getDp_honV3()));
			}
        	// True only when no act failed validation.
        	return noErr;
        } catch (Exception e) {
        	noErr = false;
        	LibPlugin.log("erreur", e);
        }
        return noErr;
	}

	/**
	 * Each record gets a fresh Nce from the "NCEINCACT" counter. Its review flag starts from
	 * getToComplete and may later be set to 1 by doIt.
	 */
	private Dpacte createNewDp(FacturationP fact, String noAttext, String nam, String nom, String pnom, String sexe, String adrs1, String adrs2, String cp, Calendar dateNais, String codedx) {
		Dpacte dp = new Dpacte();
		dp.setNoattest(noAttext);
		dp.setNce(FmedxBaseDAO.getInstance().getNewId("NCEINCACT", 4));
		dp.setAgence(FmedxPlugin.getAgence());
		dp.setNoprof(this.prof.getCode());
		dp.setEtabl(this.depart.getCode());
		dp.setNogroup(this.no_group);
		dp.setNam(nam);
		
		dp.setNaissance(dateNais);
		dp.setSexe(sexe);
		dp.setNom(nom);
		dp.setPrenom(pnom);
		dp.setAdresse1(adrs1);
		dp.setAdresse2(adrs2);
		dp.setCp(cp);
		dp.setCodedx(codedx);
		dp.setTovalid(fact.getToComplete());
		return dp;
	}

	/**
	 * Returns the live list, so it also holds records from earlier doIt calls.
	 */
	public final List<Dpacte> getLstDp() {
		return lstDp;
	}

	public final String getErrMsg() {
		return errMsg;
	}

    /**
     * matches() tests the whole one-character string, so only an ASCII letter a–z or A–Z
     * qualifies.
     */
    static Pattern patCODE = Pattern.compile("[a-zA-Z]");
	/**
	 * Returns {code, error}. Both are null when the key is not a letter or the professional has no
	 * automatic-code table, and doIt treats that as an empty mapping. A non-null dateAdmin forces
	 * the hospital column "H"; doIt passes null.
	 */
	public String[] getCodeAutomatique(char key, Professionnal mdTx, DepartmentFacturation etabl, String typelieu, Calendar dateAdmin) {
		if (dateAdmin != null) {
			typelieu = "H";
		}
		String[] msg = new String[2];
		if (patCODE.matcher(String.valueOf(key)).matches()) {
			if (!StringUtils.isBlank(mdTx.getAutomaticCode())) {
				Cod_oto_p codOtoP = new Cod_oto_p();
				boolean found = ValidBaseDAO.getInstance().getRecordValid(codOtoP, mdTx.getAutomaticCode());
				if (!found) {
					msg[0] = String.valueOf(key);
					msg[1] = "PAS DE CODES AUTOMATIQUES POUR CE MD";
				} else {
					String tempText = null;
					String theKey = String.valueOf(key).toUpperCase();
					Cod_oto_c cod_oto_c = StrUtil.getCod_oto_c(codOtoP.getCod_oto_cs(), theKey);
					if (cod_oto_c == null) {
						msg[0] = String.valueOf(key);
						msg[1] = "LETTRE CODE NON TROUVE";
					} else {
						// The column for the place type is tried first. An unknown type or a blank
						// value falls back to the default column, then to "".
						if (typelieu.equals("C")) {
							tempText = cod_oto_c.getCodecab().trim();
						} else if (typelieu.equals("E")) {
							tempText = cod_oto_c.getCodeext().trim();
						} else if (typelieu.equals("H")) {
							tempText = cod_oto_c.getCodehos().trim();
						} else if (typelieu.equals("U")) {
							tempText = cod_oto_c.getCodeurg().trim();
						}
						if (StringUtils.isBlank(tempText)) {
							if (!StringUtils.isBlank(cod_oto_c.getCodedef().trim()))
								tempText = cod_oto_c.getCodedef().trim();
						}
						if (StringUtils.isBlank(tempText)) {
							tempText = "";
						}
						msg[0] = tempText;
					}
				}
			}
		}
		return msg;
	}
	
	/**
	 * Works like getCodeAutomatique, but there is no place type, and only the default modifier
	 * column is used.
	 */
	public String[] getModAutomatique(char key, Professionnal mdTx) {
		String[] msg = new String[2];
		if (patCODE.matcher(String.valueOf(key)).matches()) {
			if (!StringUtils.isBlank(mdTx.getAutomaticModifier())) {
				Modif_oto_p modifOtoP = new Modif_oto_p();
				boolean foundIt = ValidBaseDAO.getInstance().getRecordValid(modifOtoP, mdTx.getAutomaticModifier());
				if (!foundIt) {
					msg[0] = String.valueOf(key);
					msg[1] = "PAS DE MOD AUTOMATIQUES POUR CE MD";
				} else {
					String tempText = null;
					String theKey = String.valueOf(key).toUpperCase();
					Modif_oto_c modif_oto_c = StrUtil.getModif_oto_c(modifOtoP.getModif_oto_cs(), theKey);
					if (modif_oto_c != null) {
						tempText = modif_oto_c.getModdef().trim();
						if (StringUtils.isBlank(tempText))
							tempText = "";
						msg[0] = tempText;
					} else {
						msg[0] = String.valueOf(key);
						msg[1] = "LETTRE MOD NON TROUVE";
					}
				}
			}
		}
		return msg;
	}
}
