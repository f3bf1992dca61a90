/*
 * Binds the thirty-four view fields of AdviceFragment to views in its inflated layout and releases
 * them again. The constructor writes each field from Butter Knife's Utils.findRequiredViewAsType,
 * which fails on a missing id or a wrong view type. unbind() nulls each field in turn. The bound
 * views include four list views, the weight and height inputs for two people, a person-count radio
 * group, per-person layout containers, two buttons, result and caption texts, and a block of user
 * contact texts and inputs. The binding object is single-use: after one unbind(), a second call
 * throws IllegalStateException.
 */
package com.elnetro.dunlopillo.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.graphics.BetterRecyclerView;

public class AdviceFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind() and is set to null there, so null means the bindings were
   * already cleared.
   */
  private AdviceFragment target;

  /**
   * The source must be a view whose subtree holds all of these ids; the first missing one aborts
   * construction, and any fields bound before it stay set.
   */
  public AdviceFragment_ViewBinding(AdviceFragment target, View source) {
    this.target = target;

    // The four list fields are looked up as BetterRecyclerView, so the layout has to declare that
    // class for these ids, not a plain RecyclerView.
    target.rvMaterassi = Utils.findRequiredViewAsType(source, R.id.rvMaterassi, "field 'rvMaterassi'", BetterRecyclerView.class);
    target.rvRete = Utils.findRequiredViewAsType(source, R.id.rvRete, "field 'rvRete'", BetterRecyclerView.class);
    // The habit lists map rvPersona1Abitudini to R.id.rvFirstPersonHabits and rvPersona2Abitudini
    // to R.id.rvSecondPersonHabits, so the field names and ids differ here.
    target.rvPersona1Abitudini = Utils.findRequiredViewAsType(source, R.id.rvFirstPersonHabits, "field 'rvPersona1Abitudini'", BetterRecyclerView.class);
    target.rvPersona2Abitudini = Utils.findRequiredViewAsType(source, R.id.rvSecondPersonHabits, "field 'rvPersona2Abitudini'", BetterRecyclerView.class);
    target.etPer1KG = Utils.findRequiredViewAsType(source, R.id.etFirstPersonKG, "field 'etPer1KG'", EditText.class);
    target.etPer2KG = Utils.findRequiredViewAsType(source, R.id.etSecondPersonKG, "field 'etPer2KG'", EditText.class);
    target.etPer1CM = Utils.findRequiredViewAsType(source, R.id.etFirstPersonCM, "field 'etPer1CM'", EditText.class);
    target.etPer2CM = Utils.findRequiredViewAsType(source, R.id.etSecondPersonCM, "field 'etPer2CM'", EditText.class);
    // One radio group is bound for the person count. The following per-person ConstraintLayouts
    // are separate fields, so the fragment can show or hide the weight, height, habits and index
    // blocks for each person individually.
    target.rgPersonNumbers = Utils.findRequiredViewAsType(source, R.id.rgPersonNumber, "field 'rgPersonNumbers'", RadioGroup.class);
    target.cnstPer2WeightLayout = Utils.findRequiredViewAsType(source, R.id.cnstSecondPersonWeightLayout, "field 'cnstPer2WeightLayout'", ConstraintLayout.class);
    target.cnstPer2HeightLayout = Utils.findRequiredViewAsType(source, R.id.cnstSecondPersonHeightLayout, "field 'cnstPer2HeightLayout'", ConstraintLayout.class);
    target.cnstPer2HabitsLayout = Utils.findRequiredViewAsType(source, R.id.cnstSecondPersonHabitsLayout, "field 'cnstPer2HabitsLayout'", ConstraintLayout.class);
    target.cnstPer2IMCLayout = Utils.findRequiredViewAsType(source, R.id.cnstSecondPersonIMCLayout, "field 'cnstPer2IMCLayout'", ConstraintLayout.class);
    target.cnstPer1WeightLayout = Utils.findRequiredViewAsType(source, R.id.cnstFirstPersonWeightLayout, "field 'cnstPer1WeightLayout'", ConstraintLayout.class);
    target.cnstPer1HeightLayout = Utils.findRequiredViewAsType(source, R.id.cnstFirstPersonHeightLayout, "field 'cnstPer1HeightLayout'", ConstraintLayout.class);
    target.cnstPer1HabitsLayout = Utils.findRequiredViewAsType(source, R.id.cnstFirstPersonHabitsLayout, "field 'cnstPer1HabitsLayout'", ConstraintLayout.class);
    target.cnstPer1IMCLayout = Utils.findRequiredViewAsType(source, R.id.cnstFirstPersonIMCLayout, "field 'cnstPer1IMCLayout'", ConstraintLayout.class);
    // The field btnsaveIdeal reads the id R.id.bntSaveIdeal, so renaming either side means
    // updating this lookup.
    target.btnsaveIdeal = Utils.findRequiredViewAsType(source, R.id.bntSaveIdeal, "field 'btnsaveIdeal'", Button.class);
    target.btnCalculateBMI = Utils.findRequiredViewAsType(source, R.id.btnCalculateBMI, "field 'btnCalculateBMI'", Button.class);
    // The two per-person result texts and the four caption texts are separate fields from the
    // input EditTexts bound earlier.
    target.tvFirstPersonICM = Utils.findRequiredViewAsType(source, R.id.tvFirstPersonICM, "field 'tvFirstPersonICM'", TextView.class);
    target.tvSecondPersonICM = Utils.findRequiredViewAsType(source, R.id.tvSecondPersonICM, "field 'tvSecondPersonICM'", TextView.class);
    target.tvWeight = Utils.findRequiredViewAsType(source, R.id.tvInsertWeight, "field 'tvWeight'", TextView.class);
    target.tvHeight = Utils.findRequiredViewAsType(source, R.id.tvInsertHeight, "field 'tvHeight'", TextView.class);
    target.tvHabits = Utils.findRequiredViewAsType(source, R.id.tvInsertHabits, "field 'tvHabits'", TextView.class);
    target.tvIndexIMC = Utils.findRequiredViewAsType(source, R.id.tvIndexIMC, "field 'tvIndexIMC'", TextView.class);
    // The user block pairs a container with display TextViews and editable EditTexts for name,
    // surname, cell and email. Both sets of views are bound, so the fragment can read from either
    // set.
    target.cnstUserData = Utils.findRequiredViewAsType(source, R.id.cnstUserData, "field 'cnstUserData'", ConstraintLayout.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUserName, "field 'tvUserName'", TextView.class);
    target.tvUserSurname = Utils.findRequiredViewAsType(source, R.id.tvUserSurname, "field 'tvUserSurname'", TextView.class);
    target.tvUserCell = Utils.findRequiredViewAsType(source, R.id.tvUserCell, "field 'tvUserCell'", TextView.class);
    target.tvUserEmail = Utils.findRequiredViewAsType(source, R.id.tvUserEmail, "field 'tvUserEmail'", TextView.class);
    // The EditText counterparts share the same four suffixes as the TextViews above; each pair has
    // two distinct ids.
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.etUserName, "field 'etUserName'", EditText.class);
    target.etUserSurname = Utils.findRequiredViewAsType(source, R.id.etUserSurname, "field 'etUserSurname'", EditText.class);
    target.etUserCell = Utils.findRequiredViewAsType(source, R.id.etUserCell, "field 'etUserCell'", EditText.class);
    target.etUserEmail = Utils.findRequiredViewAsType(source, R.id.etUserEmail, "field 'etUserEmail'", EditText.class);
  }

  @Override
  public void unbind() {
    // Copying the target, checking it, and clearing the member first makes a second unbind() throw
    // at the null check.
    AdviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is reset here, so the fragment keeps no view references
    // from the layout it bound.
    target.rvMaterassi = null;
    target.rvRete = null;
    target.rvPersona1Abitudini = null;
    target.rvPersona2Abitudini = null;
    target.etPer1KG = null;
    target.etPer2KG = null;
    target.etPer1CM = null;
    target.etPer2CM = null;
    target.rgPersonNumbers = null;
    target.cnstPer2WeightLayout = null;
    target.cnstPer2HeightLayout = null;
    target.cnstPer2HabitsLayout = null;
    target.cnstPer2IMCLayout = null;
    target.cnstPer1WeightLayout = null;
    target.cnstPer1HeightLayout = null;
    target.cnstPer1HabitsLayout = null;
    target.cnstPer1IMCLayout = null;
    target.btnsaveIdeal = null;
    target.btnCalculateBMI = null;
    target.tvFirstPersonICM = null;
    target.tvSecondPersonICM = null;
    target.tvWeight = null;
    target.tvHeight = null;
    target.tvHabits = null;
    target.tvIndexIMC = null;
    target.cnstUserData = null;
    target.tvUserName = null;
    target.tvUserSurname = null;
    target.tvUserCell = null;
    target.tvUserEmail = null;
    target.etUserName = null;
    target.etUserSurname = null;
    target.etUserCell = null;
    target.etUserEmail = null;
  }
}
