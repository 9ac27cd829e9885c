// PLACEHOLDER: written by a later issue
package tmis.app;

import tmis.utility.common.ActionActivity;

public class PrjMyProjectLogInfoActivity extends ActionActivity {
}
