/*
 * Collects sleep details for one or two people (mattress type, bed-base type, sleeping habit,
 * weight and height) and fills a shared AdviceModel as the user taps and types. It also collects
 * contact fields when the stored user's type is not 1. Adapter click callbacks write each chosen
 * label into the model and remember its position. The radio group records the person count, which
 * calculateBMI and controlData read back. The save button runs controlData, which validates the
 * fields and then calls saveIdealProduct. A successful reply is parsed into IdealProductModel
 * entries and passed as JSON strings to IdealProductsFragment, and onResume replays stored taps
 * after a short delay.
 */
package com.elnetro.dunlopillo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.adapters.AdviceAbitudinePer1Adapter;
import com.elnetro.dunlopillo.adapters.AdviceAbitudinePer2Adapter;
import com.elnetro.dunlopillo.adapters.AdviceMaterassoAdapter;
import com.elnetro.dunlopillo.adapters.AdviceRetiAdapter;
import com.elnetro.dunlopillo.graphics.BetterRecyclerView;
import com.elnetro.dunlopillo.models.AdviceModel;
import com.elnetro.dunlopillo.models.IdealProductModel;
import com.elnetro.dunlopillo.net.VolleyCallback;
import com.elnetro.dunlopillo.utils.Preferences;
import com.elnetro.dunlopillo.utils.User;
import com.elnetro.dunlopillo.utils.Util;
import com.elnetro.dunlopillo.utils.VolleyRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the four adapter click interfaces so that each list reports the tapped position back
 * here. Each adapter is constructed in onCreateView with this fragment as its third argument.
 */
public class AdviceFragment extends Fragment implements AdviceMaterassoAdapter.OnMaterassoClickListener
        , AdviceRetiAdapter.OnRetiClickListener, AdviceAbitudinePer1Adapter.OnPerson1PositionClickListener
        , AdviceAbitudinePer2Adapter.OnPerson2PositionClickListener {

    /**
     * Assigned only in onAttach, which runs before onCreateView. The touch listeners and the error
     * snackbar cast it to MainActivity, so the host activity must be a MainActivity or those casts
     * throw ClassCastException.
     */
    private Context context;
    /**
     * Holds every value as a string. It is filled by the click callbacks, the radio group and
     * controlData, then serialized by Gson after a successful save. double_mattress is "0" for one
     * person and "1" for two.
     */
    private AdviceModel adviceModel = new AdviceModel();
    private User user;
    /**
     * Created lazily on the first successful save and reused after that.
     */
    private Gson gson;

    @BindView(R.id.tvIndexIMC) protected TextView tvIndexIMC;
    @BindView(R.id.btnCalculateBMI) protected Button btnCalculateBMI;
    @BindView(R.id.rgPersonNumber) protected RadioGroup rgPersonNumbers;
    @BindView(R.id.cnstFirstPersonHabitsLayout) protected ConstraintLayout cnstPer1HabitsLayout;
    @BindView(R.id.cnstFirstPersonHeightLayout) protected ConstraintLayout cnstPer1HeightLayout;
    @BindView(R.id.cnstFirstPersonIMCLayout) protected ConstraintLayout cnstPer1IMCLayout;
    @BindView(R.id.cnstFirstPersonWeightLayout) protected ConstraintLayout cnstPer1WeightLayout;
    @BindView(R.id.cnstSecondPersonHabitsLayout) protected ConstraintLayout cnstPer2HabitsLayout;
    @BindView(R.id.cnstSecondPersonHeightLayout) protected ConstraintLayout cnstPer2HeightLayout;
    @BindView(R.id.cnstSecondPersonIMCLayout) protected ConstraintLayout cnstPer2IMCLayout;
    @BindView(R.id.cnstSecondPersonWeightLayout) protected ConstraintLayout cnstPer2WeightLayout;

    @BindView(R.id.tvFirstPersonICM) protected TextView tvFirstPersonICM;
    @BindView(R.id.tvSecondPersonICM) protected TextView tvSecondPersonICM;
    @BindView(R.id.tvInsertHeight) protected TextView tvHeight;
    @BindView(R.id.tvInsertWeight) protected TextView tvWeight;
    @BindView(R.id.tvInsertHabits) protected TextView tvHabits;

    @BindView(R.id.etFirstPersonKG) protected EditText etPer1KG;
    @BindView(R.id.etFirstPersonCM) protected EditText etPer1CM;
    @BindView(R.id.etSecondPersonKG) protected EditText etPer2KG;
    @BindView(R.id.etSecondPersonCM) protected EditText etPer2CM;

    @BindView(R.id.rvMaterassi) protected BetterRecyclerView rvMaterassi;
    @BindView(R.id.rvRete) protected BetterRecyclerView rvRete;
    @BindView(R.id.rvFirstPersonHabits) protected BetterRecyclerView rvPersona1Abitudini;
    @BindView(R.id.rvSecondPersonHabits) protected BetterRecyclerView rvPersona2Abitudini;

    @BindView(R.id.cnstUserData) protected ConstraintLayout cnstUserData;
    @BindView(R.id.tvUserName) protected TextView tvUserName;
    @BindView(R.id.tvUserSurname) protected TextView tvUserSurname;
    @BindView(R.id.tvUserCell) protected TextView tvUserCell;
    @BindView(R.id.tvUserEmail) protected TextView tvUserEmail;
    @BindView(R.id.etUserName) protected EditText etUserName;
    @BindView(R.id.etUserSurname) protected EditText etUserSurname;
    @BindView(R.id.etUserCell) protected EditText etUserCell;
    @BindView(R.id.etUserEmail) protected EditText etUserEmail;

    @BindView(R.id.bntSaveIdeal) protected Button btnsaveIdeal;

    /**
     * Kept as fields because the four OnItemTouchListeners and onResume work with the lists these
     * adapters back.
     */
    private AdviceMaterassoAdapter adapterMaterassi;
    private AdviceRetiAdapter adapterReti;
    private AdviceAbitudinePer1Adapter adapterPosizioniPers1;
    private AdviceAbitudinePer2Adapter adapterPosizioniPers2;

    /**
     * Adapter positions index into these lists, and the label string itself, not the position,
     * goes into the model. The list size also sets the grid column count, so three labels give one
     * row of three cells.
     */
    private ArrayList<String> arrayMaterassi = new ArrayList<>(Arrays.asList("Lattice", "Memory", "Molle"));
    private ArrayList<String> arrayReti = new ArrayList<>(Arrays.asList("Maglie", "Doghe", "Base rigida"));
    /**
     * Shared by both habit lists, so the same position maps to the same label for person 1 and
     * person 2.
     */
    private ArrayList<String> arrayAbitudine = new ArrayList<>(Arrays.asList("Supino", "Di fianco", "Qualsiasi"));

    /**
     * RecyclerView.NO_POSITION means nothing has been chosen yet. Other values are positions that
     * onResume re-clicks.
     */
    private int materasso1Position = RecyclerView.NO_POSITION, reti1Position = RecyclerView.NO_POSITION, abitudine1Position = RecyclerView.NO_POSITION, abitudine2Position = RecyclerView.NO_POSITION;
    /**
     * -1 marks "no BMI computed yet". onResume re-runs the calculation only once these hold a
     * result.
     */
    private double imcPer1 = -1, imcPer2 = -1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_advice, container, false);

        // Must run before any @BindView field is used below, because the bound fields are null
        // until this call.
        ButterKnife.bind(this, view);

        // Read from stored preferences. The user's type decides both whether the contact form is
        // shown here and whether controlData requires it.
        user = Preferences.getUserData(context);

        // Type 1 hides the contact form. Any other type shows it, and controlData then requires
        // all four contact fields.
        if (user.getType() != 1) {
            cnstUserData.setVisibility(View.VISIBLE);
        } else {
            cnstUserData.setVisibility(View.GONE);
        }

        // Age is set to a fixed value here and never read from an input on this screen.
        adviceModel.setAge("21");

        // Passing the list size as the span count lays all three items out in a single row.
        rvMaterassi.setLayoutManager(new GridLayoutManager(context, arrayMaterassi.size()));
        rvMaterassi.setHasFixedSize(true);
        // Nested scrolling is turned off so this grid does not scroll on its own inside the
        // enclosing scroll container.
        rvMaterassi.setNestedScrollingEnabled(false);
        adapterMaterassi = new AdviceMaterassoAdapter(context, arrayMaterassi, this);
        rvMaterassi.setAdapter(adapterMaterassi);

        // On every intercepted event, this listener asks the view pager not to take the gesture.
        // On a move where the list is not judged to be scrolling vertically, it also asks the
        // grandparent view not to intercept. The same pattern is repeated for the other three
        // lists.
        rvMaterassi.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                ((MainActivity) context).viewPager.requestDisallowInterceptTouchEvent(true);

                // Compares the list's current scroll offsets, not the direction of the finger.
                // When both offsets are 0, 0 > 0 is false, so every move counts as not vertical.
                boolean isScrollingVertically = Math.abs(rvMaterassi.computeVerticalScrollOffset()) > Math.abs(rvMaterassi.computeHorizontalScrollOffset());

                if (e.getAction() == MotionEvent.ACTION_MOVE && !isScrollingVertically) {
                    // The two getParent calls need the list to have at least two ancestors. The
                    // request goes to whichever view the layout places there.
                    rv.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false never takes over the gesture, so the RecyclerView and its items
                // still receive taps and scrolls.
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // Same setup as the mattress grid: one column per label in arrayReti.
        rvRete.setLayoutManager(new GridLayoutManager(context, arrayReti.size()));
        rvRete.setHasFixedSize(true);
        rvRete.setNestedScrollingEnabled(false);
        adapterReti = new AdviceRetiAdapter(context, arrayReti, this);
        rvRete.setAdapter(adapterReti);

        // Same interception logic as the mattress listener, applied to the bed-base grid.
        rvRete.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                ((MainActivity) context).viewPager.requestDisallowInterceptTouchEvent(true);

                boolean isScrollingVertically = Math.abs(rvRete.computeVerticalScrollOffset()) > Math.abs(rvRete.computeHorizontalScrollOffset());

                if (e.getAction() == MotionEvent.ACTION_MOVE && !isScrollingVertically) {
                    rv.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // The habit lists are vertical linear lists and keep nested scrolling enabled, unlike the
        // two grids.
        rvPersona1Abitudini.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvPersona1Abitudini.setHasFixedSize(true);
        rvPersona1Abitudini.setNestedScrollingEnabled(true);
        adapterPosizioniPers1 = new AdviceAbitudinePer1Adapter(context, arrayAbitudine, this);
        rvPersona1Abitudini.setAdapter(adapterPosizioniPers1);

        // Same interception logic, using person 1's list offsets.
        rvPersona1Abitudini.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                ((MainActivity) context).viewPager.requestDisallowInterceptTouchEvent(true);

                boolean isScrollingVertically = Math.abs(rvPersona1Abitudini.computeVerticalScrollOffset()) > Math.abs(rvPersona1Abitudini.computeHorizontalScrollOffset());

                if (e.getAction() == MotionEvent.ACTION_MOVE && !isScrollingVertically) {
                    rv.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        rvPersona2Abitudini.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvPersona2Abitudini.setHasFixedSize(true);
        rvPersona2Abitudini.setNestedScrollingEnabled(true);
        // Person 2's adapter uses the same label list as person 1's, so both store labels from
        // arrayAbitudine.
        adapterPosizioniPers2 = new AdviceAbitudinePer2Adapter(context, arrayAbitudine, this);
        rvPersona2Abitudini.setAdapter(adapterPosizioniPers2);

        // Same interception logic, using person 2's list offsets.
        rvPersona2Abitudini.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                ((MainActivity) context).viewPager.requestDisallowInterceptTouchEvent(true);

                boolean isScrollingVertically = Math.abs(rvPersona2Abitudini.computeVerticalScrollOffset()) > Math.abs(rvPersona2Abitudini.computeHorizontalScrollOffset());

                if (e.getAction() == MotionEvent.ACTION_MOVE && !isScrollingVertically) {
                    rv.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // Reveals person 1's block if it is hidden, shows or hides person 2's block, then records
        // the person count in the model.
        rgPersonNumbers.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbOnePerson:
                        // The habits layout acts as the flag for the whole person-1 block. When it
                        // is GONE, all person-1 views, the section labels and both buttons are
                        // shown together.
                        if (cnstPer1HabitsLayout.getVisibility() == View.GONE) {
                            cnstPer1HabitsLayout.setVisibility(View.VISIBLE);
                            cnstPer1HeightLayout.setVisibility(View.VISIBLE);
                            cnstPer1WeightLayout.setVisibility(View.VISIBLE);
                            cnstPer1IMCLayout.setVisibility(View.VISIBLE);
                            tvWeight.setVisibility(View.VISIBLE);
                            tvHeight.setVisibility(View.VISIBLE);
                            tvHabits.setVisibility(View.VISIBLE);
                            tvIndexIMC.setVisibility(View.VISIBLE);
                            btnCalculateBMI.setVisibility(View.VISIBLE);
                            btnsaveIdeal.setVisibility(View.VISIBLE);
                        }

                        // The weight layout acts as the flag for person 2's block.
                        if (cnstPer2WeightLayout.getVisibility() == View.VISIBLE) {
                            cnstPer2HabitsLayout.setVisibility(View.GONE);
                            cnstPer2HeightLayout.setVisibility(View.GONE);
                            cnstPer2WeightLayout.setVisibility(View.GONE);
                            cnstPer2IMCLayout.setVisibility(View.GONE);
                        }

                        // Hiding person 2 does not clear that person's fields or stored habit.
                        // controlData still copies them into the model but checks them only when
                        // the value is "1".
                        adviceModel.setDouble_mattress("0");
                        break;
                    case R.id.rbTwoPerson:
                        if (cnstPer1HabitsLayout.getVisibility() == View.GONE) {
                            cnstPer1HabitsLayout.setVisibility(View.VISIBLE);
                            cnstPer1HeightLayout.setVisibility(View.VISIBLE);
                            cnstPer1WeightLayout.setVisibility(View.VISIBLE);
                            cnstPer1IMCLayout.setVisibility(View.VISIBLE);
                            tvWeight.setVisibility(View.VISIBLE);
                            tvHeight.setVisibility(View.VISIBLE);
                            tvHabits.setVisibility(View.VISIBLE);
                            tvIndexIMC.setVisibility(View.VISIBLE);
                            btnCalculateBMI.setVisibility(View.VISIBLE);
                            btnsaveIdeal.setVisibility(View.VISIBLE);
                        }

                        // Shows person 2's four layouts only if they are currently hidden, so
                        // switching to two people again does not repeat the work.
                        if (cnstPer2WeightLayout.getVisibility() == View.GONE) {
                            cnstPer2HabitsLayout.setVisibility(View.VISIBLE);
                            cnstPer2HeightLayout.setVisibility(View.VISIBLE);
                            cnstPer2IMCLayout.setVisibility(View.VISIBLE);
                            cnstPer2WeightLayout.setVisibility(View.VISIBLE);
                        }

                        adviceModel.setDouble_mattress("1");
                        break;
                }
            }
        });

        // RadioGroup reports -1 when nothing is checked. Calling check after the listener is set
        // fires it, so the first run reveals person 1's block and sets double_mattress to "0".
        if (rgPersonNumbers.getCheckedRadioButtonId() == -1) {
            rgPersonNumbers.check(R.id.rbOnePerson);
        }

        // Starts the validate-then-save chain. Nothing is sent unless controlData passes every
        // check.
        btnsaveIdeal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlData();
            }
        });

        btnCalculateBMI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that does not parse as a number, such as a lone ".", is refused.
                try {
                    calculateBMI();
                } catch (NumberFormatException e) {
                    Toast.makeText(context, "Inserisci altezza e peso validi", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored for use in onCreateView, the toasts and the network request. onAttach runs before
        // onCreateView, so the field is set by then.
        this.context = context;
    }

    /**
     * Stores the label and keeps the position so onResume can replay the tap. pos must be 0 to 2,
     * or get throws.
     */
    @Override public void onMaterassoClick(int pos) {
        adviceModel.setType_mattres(arrayMaterassi.get(pos));
        materasso1Position = pos;
    }

    /**
     * Same as the mattress callback, for the bed-base list.
     */
    @Override public void onRetiClick(int pos) {
        adviceModel.setType_bed_base(arrayReti.get(pos));
        reti1Position = pos;
    }

    /**
     * Person 1's habit. Positions index the shared arrayAbitudine.
     */
    @Override public void onPerson1PositionClick(int pos) {
        adviceModel.setPer1Habit(arrayAbitudine.get(pos));
        abitudine1Position = pos;
    }

    /**
     * Person 2's habit is stored even when only one person is selected, and it is checked only for
     * two people.
     */
    @Override public void onPerson2PositionClick(int pos) {
        adviceModel.setPer2Habit(arrayAbitudine.get(pos));
        abitudine2Position = pos;
    }

    /**
     * Copies every input into the model first, so the model holds the latest text even when a
     * check fails. The checks then run in order: common fields, then person 2, then contact
     * fields, and the first failure shows a toast and stops.
     */
    private void controlData() {
        adviceModel.setPers1KG(etPer1KG.getText().toString());
        adviceModel.setPers2KG(etPer2KG.getText().toString());
        // Heights are stored in metres and weights as typed. For example, "175" becomes "1.75".
        // Text that does not parse as a number counts as missing.
        adviceModel.setPer1CM(trasformCMinM(etPer1CM.getText().toString()));
        adviceModel.setPers2CM(trasformCMinM(etPer2CM.getText().toString()));

        adviceModel.setUserName(etUserName.getText().toString());
        adviceModel.setUserSurname(etUserSurname.getText().toString());
        adviceModel.setUserPhone(etUserCell.getText().toString());
        adviceModel.setUserEmail(etUserEmail.getText().toString());

        // Required in every case: age, person count, mattress, bed base, and person 1's weight,
        // height and habit. Any missing value falls through to the generic "fill all fields"
        // toast.
        if (!Util.isEmpty(adviceModel.getAge()) && !Util.isEmpty(adviceModel.getDouble_mattress()) && !Util.isEmpty(adviceModel.getType_mattres())
                && !Util.isEmpty(adviceModel.getType_bed_base()) && !Util.isEmpty(adviceModel.getPers1KG()) && !Util.isEmpty(adviceModel.getPer1CM()) && !Util.isEmpty(adviceModel.getPer1Habit())) {


            // Person 2's weight, height and habit are required only when two people are selected.
            if (adviceModel.getDouble_mattress().equals("1")) {
                if (Util.isEmpty(adviceModel.getPers2KG()) || Util.isEmpty(adviceModel.getPers2CM()) || Util.isEmpty(adviceModel.getPer2Habit())) {
                    Toast.makeText(context, "Compilare tutti i campi per la seconda persona", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Contact fields are required under the same type rule that made the form visible in
            // onCreateView.
            if (user.getType() != 1) {
                if (Util.isEmpty(adviceModel.getUserName()) || Util.isEmpty(adviceModel.getUserSurname()) || Util.isEmpty(adviceModel.getUserPhone()) || Util.isEmpty(adviceModel.getUserEmail())) {
                    Toast.makeText(context, "Compilare tutti i campi anagrafica", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Reached only after every applicable check passes.
            saveIdealProduct();
        } else {
            Toast.makeText(context, "Compilare tutti i campi", Toast.LENGTH_SHORT).show();
        }
    }

    // BMI from weight in kg and height in cm: kg * 10000 / cm^2 == kg / m^2
    private void calculateBMI() {
        // Works from the text fields directly, not from the model, so it uses the current input
        // even before a save. Heights here are still in centimetres.
        if (!Util.isEmpty(adviceModel.getDouble_mattress())) {
            // One person: only person 1 is computed.
            if (adviceModel.getDouble_mattress().equals("0")) {
                if (!Util.isEmpty(etPer1KG.getText().toString()) && !Util.isEmpty(etPer1CM.getText().toString())) {
                    // Worked example: 70 kg and 175 cm give 70 * 10000 / 30625 = 22.857, shown as
                    // "22.86". Input that is not a number throws NumberFormatException, which the
                    // button's listener turns into a message.
                    double bmi = (Double.parseDouble(etPer1KG.getText().toString()) * 10000) / Math.pow((Double.parseDouble(etPer1CM.getText().toString())), 2);
                    // String.format without a Locale uses the device's default locale, so the
                    // decimal separator follows the device settings.
                    tvFirstPersonICM.setText(String.format("%.2f", bmi));

                    // Keeping the value lets onResume know a result existed and re-run the
                    // calculation.
                    imcPer1 = bmi;
                } else {
                    Toast.makeText(context, "Inserisci altezza e peso della prima persona", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Two people: person 1 is computed first. If person 1's input is missing, the
                // method returns before person 2 is attempted.
                if (!Util.isEmpty(etPer1KG.getText().toString()) && !Util.isEmpty(etPer1CM.getText().toString())) {
                    double bmi = (Double.parseDouble(etPer1KG.getText().toString()) * 10000) / Math.pow((Double.parseDouble(etPer1CM.getText().toString())), 2);
                    tvFirstPersonICM.setText(String.format("%.2f", bmi));

                    imcPer1 = bmi;
                } else {
                    Toast.makeText(context, "Inserisci altezza e peso della prima persona", Toast.LENGTH_SHORT).show();
                    return;
                }

                // If person 2's input is missing, person 1's result stays shown and stored, and
                // only a toast is added.
                if (!Util.isEmpty(etPer2KG.getText().toString()) && !Util.isEmpty(etPer2CM.getText().toString())) {
                    double bmi = (Double.parseDouble(etPer2KG.getText().toString()) * 10000) / Math.pow((Double.parseDouble(etPer2CM.getText().toString())), 2);
                    tvSecondPersonICM.setText(String.format("%.2f", bmi));

                    // onResume needs both imcPer1 and imcPer2 set before it replays the
                    // calculation for two people.
                    imcPer2 = bmi;
                } else {
                    Toast.makeText(context, "Inserisci il peso e l'altezza della seconda persona", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(context, "Seleziona il numero di persone", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Divides by 100. Empty input, or text that is not a number, gives null rather than a
     * converted string.
     */
    private String trasformCMinM(String numberInCm) {
        // For example, "180" becomes 1.8, and String.valueOf gives "1.8" without a trailing zero.
        if (!Util.isEmpty(numberInCm)) {
            try {
                return String.valueOf(Double.parseDouble(numberInCm) / 100);
            } catch (NumberFormatException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Swaps the button label to a waiting text. Each reply path handled below while the fragment
     * is still added puts back the search label.
     */
    public void saveIdealProduct() {
        btnsaveIdeal.setText(R.string.wait);

        // The callback may not run on the main thread, so every view change inside it goes through
        // runOnUiThread.
        VolleyRequest.saveIdealProduct(context, adviceModel, new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject result) {
                // Skips all work once the fragment is detached or has no activity, because
                // getActivity and the views would not be usable then.
                if (isAdded() && getActivity() != null) {
                    try {
                        // Success needs a "success" key set to true. Without it, or with false,
                        // only the button label is restored and no message is shown.
                        if (result.has("success")) {
                            if (result.getBoolean("success")) {
                                ArrayList<IdealProductModel> idealProductArray = new ArrayList<>();
                                // Needs data.items. A missing key here, or any missing field in an
                                // item, throws JSONException, and the catch below handles it
                                // without navigating.
                                JSONArray items = result.getJSONObject("data").getJSONArray("items");
                                // Each item becomes one IdealProductModel, keeping the order of
                                // the reply.
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject item = items.getJSONObject(i);

                                    String idealproductidfk = item.getString("idealproductidfk");
                                    String zone = item.getString("zone");
                                    String weight = item.getString("weight");
                                    String height = item.getString("height");
                                    String type_sleep = item.getString("type_sleep");
                                    String imc = item.getString("imc");
                                    String itemid = item.getString("itemid");

                                    // The products list is kept as a raw JSONArray in the model,
                                    // not parsed here.
                                    JSONArray productsArray = item.getJSONArray("products");

                                    IdealProductModel idealProductModel = new IdealProductModel();
                                    idealProductModel.setIdealProductIDFK(idealproductidfk);
                                    idealProductModel.setZone(zone);
                                    idealProductModel.setWeight(weight);
                                    idealProductModel.setHeight(height);
                                    idealProductModel.setType_sleep(type_sleep);
                                    idealProductModel.setImc(imc);
                                    idealProductModel.setItemid(itemid);
                                    idealProductModel.setProductsInside(productsArray);

                                    idealProductArray.add(idealProductModel);
                                }

                                if (gson == null)
                                    gson = new Gson();
                                // Both the results and the request model are turned into JSON
                                // strings because newInstance takes strings.
                                String productsArrayString = gson.toJson(idealProductArray);
                                String adviceModelString = gson.toJson(adviceModel);

                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Replaces the content of frame_ideal_prod_container and
                                        // adds the change to the back stack, so Back returns to
                                        // this form. commitAllowingStateLoss lets the commit go
                                        // through even after the activity has saved its state.
                                        getParentFragmentManager().beginTransaction().replace(R.id.frame_ideal_prod_container, IdealProductsFragment.newInstance(productsArrayString, adviceModelString)).addToBackStack(null)
                                                .commitAllowingStateLoss();
                                        // Restores the search label once the results screen has
                                        // been requested.
                                        btnsaveIdeal.setText(R.string.search_ideal_prod);
                                    }
                                });
                            } else {
                                // The reply said success was false: only the label is restored.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        btnsaveIdeal.setText(R.string.search_ideal_prod);
                                    }
                                });
                            }
                        } else {
                            // The reply had no success key: handled the same way as a false value.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    btnsaveIdeal.setText(R.string.search_ideal_prod);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A malformed reply restores the label and prints the stack trace, with no
                        // message to the user.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btnsaveIdeal.setText(R.string.search_ideal_prod);
                            }
                        });
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded() && getActivity() != null) {
                    Snackbar.make(((MainActivity) context).viewPager, R.string.general_error, Snackbar.LENGTH_SHORT).show();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnsaveIdeal.setText(R.string.search_ideal_prod);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Restores the visible state of the form when the fragment returns, for example after
        // coming back from the results screen.
        super.onResume();

        // The replay runs 100 ms later. findViewHolderForAdapterPosition returns null for items
        // not yet laid out, and those positions are skipped instead of failing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // performClick replays a tap on the stored item's view, the same way a user tap
                // would, instead of setting any state directly.
                if (materasso1Position != RecyclerView.NO_POSITION) {
                    if (rvMaterassi.findViewHolderForAdapterPosition(materasso1Position) != null)
                        rvMaterassi.findViewHolderForAdapterPosition(materasso1Position).itemView.performClick();
                }

                if (reti1Position != RecyclerView.NO_POSITION) {
                    if (rvRete.findViewHolderForAdapterPosition(reti1Position) != null)
                        rvRete.findViewHolderForAdapterPosition(reti1Position).itemView.performClick();
                }

                if (abitudine1Position != RecyclerView.NO_POSITION) {
                    if (rvPersona1Abitudini.findViewHolderForAdapterPosition(abitudine1Position) != null)
                        rvPersona1Abitudini.findViewHolderForAdapterPosition(abitudine1Position).itemView.performClick();
                }

                if (abitudine2Position != RecyclerView.NO_POSITION) {
                    if (rvPersona2Abitudini.findViewHolderForAdapterPosition(abitudine2Position) != null)
                        rvPersona2Abitudini.findViewHolderForAdapterPosition(abitudine2Position).itemView.performClick();
                }

                // Re-runs the calculation only if results existed for the current person count.
                // For one person, imcPer1 must be set. For two people, both imcPer1 and imcPer2
                // must be set.
                if (!Util.isEmpty(adviceModel.getDouble_mattress()) && adviceModel.getDouble_mattress().equals("0") && imcPer1 != -1) {
                    btnCalculateBMI.performClick();
                } else if (!Util.isEmpty(adviceModel.getDouble_mattress()) && adviceModel.getDouble_mattress().equals("1") && imcPer1 != -1 && imcPer2 != -1) {
                    btnCalculateBMI.performClick();
                }
            }
        }, 100);
    }
}
